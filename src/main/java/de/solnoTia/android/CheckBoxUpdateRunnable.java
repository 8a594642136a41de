/*
 * Applies an alarm status, on the UI thread, to the settings checkbox, then has the settings
 * activity fetch its instance id.
 */
package de.solnoTia.android;

class CheckBoxUpdateRunnable implements Runnable {

	final boolean checked;
	final LoginCheckRunnable owner;

	public void run() {
		owner.activity.alarmBox.setChecked(checked);
		owner.activity.fetchInstanceId();
	}

	CheckBoxUpdateRunnable(LoginCheckRunnable owner, boolean checked) {
		this.owner = owner;
		this.checked = checked;
	}
}
