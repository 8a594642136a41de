/*
 * Reads the alarm status from the settings activity and posts it to the UI thread for the
 * checkbox.
 */
package de.solnoTia.android;

class LoginCheckRunnable implements Runnable {

	final SettingsActivity activity;

	public void run() {
		final boolean checked = activity.getAlarmStatus();
		activity.runOnUiThread(new CheckBoxUpdateRunnable(this, checked));
	}

	LoginCheckRunnable(SettingsActivity activity) {
		this.activity = activity;
	}
}
