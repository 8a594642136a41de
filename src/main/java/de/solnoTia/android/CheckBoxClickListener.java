/*
 * When the alarm checkbox is tapped, dims it to 30% opacity, makes it unclickable, and passes its
 * new checked state to setAlarm.
 */
package de.solnoTia.android;

import android.view.View;

class CheckBoxClickListener implements android.view.View.OnClickListener {

	final SettingsActivity activity;

	public void onClick(View v) {
		activity.alarmBox.setAlpha(0.3F);
		activity.alarmBox.setClickable(false);
		activity.setAlarm(activity.alarmBox.isChecked());	
	}

	CheckBoxClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
