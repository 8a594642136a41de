/*
 * Launches the app the way the home screen would, with no stored login. It checks that the app
 * asks for user data and that the dialog's positive button opens settings.
 */
package de.solnoTia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launchWithoutLoginAsksForUserDataAndOpensSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity is taken from the manifest's launch intent, so the test follows
		// whichever activity is declared there.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity live = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The title view is found through the platform's alertTitle id, looked up by name because
		// android.R does not expose it.
		TextView title = dialog.findViewById(app.getResources().getIdentifier("alertTitle", "id", "android"));
		assertEquals(app.getString(R.string.no_user_data), title.getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent next = shadowOf(live).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
	}
}
