package de.solnoTia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import common.helper.util.HttpRequestHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	private SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Opens settings logged in and waits for the alarm check and the push registration it starts. */
	private SettingsActivity openLoggedIn() throws Exception {
		logIn();
		SettingsActivity s = open();
		// The condition holds once the server has this install's token for "demo" and the static
		// runningTask is null.
		waitFor(() -> app.getSharedPreferences("push_instance_id", Context.MODE_PRIVATE).getString("token", "-")
				.equals(server.tokenOf("demo")) && SettingsActivity.runningTask == null);
		return s;
	}

	private Button login(SettingsActivity s, String user, String pw) {
		((EditText) s.findViewById(R.id.username)).setText(user);
		((EditText) s.findViewById(R.id.password)).setText(pw);
		Button b = s.findViewById(R.id.login);
		b.performClick();
		return b;
	}

	@Test
	public void loginStoresCredentialsWithDeviceId() throws Exception {
		SettingsActivity s = open();
		Button b = login(s, "demo", "demo123");
		waitFor(() -> prefs().getBoolean("login", false));
		assertEquals("demo", prefs().getString("username", null));
		assertEquals("demo123", prefs().getString("password", null));
		// The device id is stored alongside the credentials when the login succeeds.
		assertEquals("3be7aa", prefs().getString("deviceId", null));
		assertEquals(app.getString(R.string.logout), b.getText().toString());
		// A successful login restarts the settings screen.
		assertEquals(SettingsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithUrlCharactersSucceedsAndReadsItsAlarm() throws Exception {
		login(open(), LEE, "pass456");
		waitFor(() -> prefs().getBoolean("login", false));
		assertTrue(((CheckBox) open().findViewById(R.id.alarm)).isChecked());
	}

	@Test
	public void incompleteOrWrongLoginStoresNothing() throws Exception {
		SettingsActivity s = open();
		login(s, "demo", "");
		// An empty password stops at a dialog titled with incomplete_data, before anything is
		// stored.
		assertEquals(app.getString(R.string.incomplete_data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(prefs().contains("username"));

		Button b = login(s, "demo", "wrong");
		// A failed login gives nothing to wait for, so the test sleeps a fixed second and then
		// runs pending main-looper work before asserting that "login" stayed false.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().getBoolean("login", false));
		assertEquals(app.getString(R.string.login), b.getText().toString());
	}

	@Test
	public void logoutClearsDataAndReloadsWithLogin() throws Exception {
		SettingsActivity s = openLoggedIn();
		// When logged in, the same button logs out, but only after the confirmation dialog's
		// positive button is pressed.
		s.findViewById(R.id.login).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_data), shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The username is overwritten with an empty string, not removed.
		assertEquals("", prefs().getString("username", null));
		assertFalse(prefs().getBoolean("login", true));

		Intent reload = shadowOf(s).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), reload.getComponent().getClassName());
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, reload).setup().get();
		assertEquals(app.getString(R.string.login), ((Button) again.findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void alarmBoxShowsAndSetsServerState() throws Exception {
		String api = app.getString(R.string.base_url) + "api?call=%s&login=demo&pw=" + SettingsActivity.hashCredentials("demo", "demo123");
		// The alarm is switched on at the server before the screen opens, so the box must start
		// checked.
		new HttpRequestHelper().fetch(String.format(api, "setalarm") + "&status=1");
		SettingsActivity s = openLoggedIn();
		CheckBox box = s.findViewById(R.id.alarm);
		assertTrue(box.isChecked());

		box.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(app.getString(R.string.set_global), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(box.isChecked());
		// The click has to reach the server: getalarm now answers "0".
		assertEquals("0", new HttpRequestHelper().fetch(String.format(api, "getalarm")));
	}

	@Test
	public void webPagesOpenInWebviewAndBackGoesToSettings() throws Exception {
		SettingsActivity s = open();
		s.showAgb(null);
		// The terms page is shown through the Google Docs viewer, with its address URL-encoded.
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(app.getString(R.string.agb_url)), loaded(s));
		s.showDesktopVersion(null);
		assertEquals(app.getString(R.string.base_url) + app.getString(R.string.desktop_url), loaded(s));
		s.showImprint(null);
		assertEquals(app.getString(R.string.imprint_url), loaded(s));

		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SettingsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Holds the last web screen built by loaded(), for the back-key check.
	 */
	private WebviewActivity web;

	private String loaded(SettingsActivity s) {
		WebviewActivity w = web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		// The WebView is the first child of the content view.
		return shadowOf((WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}
}
