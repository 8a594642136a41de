package de.solnoTia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import de.solnoTia.gcm.GCMIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	private GCMIntentService service() {
		return Robolectric.buildService(GCMIntentService.class).create().get();
	}

	private String installToken() {
		// The "-" default never equals a registered token or null, so a missing install token
		// keeps the wait going.
		return app.getSharedPreferences("push_instance_id", Context.MODE_PRIVATE).getString("token", "-");
	}

	/**
	 * Giving the server a different token first means the following wait can only pass after the
	 * screen has registered again.
	 */
	private void staleTokenOnServer() throws Exception {
		service().onNewToken("stale-token");
		waitFor(() -> "stale-token".equals(server.tokenOf("demo")));
	}

	@Test
	public void settingsLiveAndNewTokenRegisterTheTokenForTheAccount() throws Exception {
		logIn();
		staleTokenOnServer();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		// The wait also needs the static runningTask to be null, so the test does not move on
		// while that task is still set.
		waitFor(() -> installToken().equals(server.tokenOf("demo")) && SettingsActivity.runningTask == null);

		staleTokenOnServer();
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
		waitFor(() -> installToken().equals(server.tokenOf("demo")) && LiveActivity.tokenTask == null
				&& live.filalAdapter != null);
	}

	@Test
	public void messagePostsNotificationUnlessPushIsOff() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle data = new Bundle();
		data.putString("msg", "Motion at Entrance");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_push", false).commit();
		service().onMessageReceived(new RemoteMessage(data));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_push", true).commit();
		service().onMessageReceived(new RemoteMessage(data));
		// With "prefs_push" true, the notification carries the message's "msg" text and the app
		// name as its title.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Motion at Entrance", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("default", n.getChannelId());
		assertNotNull(nm.getNotificationChannel("default"));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// A message with no data is still expected to leave a notification at index 0, one with no
		// text.
		service().onMessageReceived(new RemoteMessage(new Bundle()));
		assertNull(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
