/*
 * Runs on the UI thread after an alarm request finishes. It sets the alarm checkbox to the status
 * read back from the server, shows a one-button confirmation dialog, then makes the checkbox fully
 * opaque and clickable again.
 */
package de.solnoTia.android;

import android.app.AlertDialog;
import android.widget.CheckBox;

class AlarmStateUpdater implements Runnable {
	final AlarmStatusFetcher task;
	final boolean alarmOn;
	AlarmStateUpdater(AlarmStatusFetcher task, boolean alarmOn) {
		this.task = task;
		this.alarmOn = alarmOn;
	}
	@Override
	public void run() {
		// Same as setChecked(alarmOn).
		if(alarmOn){
			task.settings.alarmBox.setChecked(true);
		}else{
			task.settings.alarmBox.setChecked(false);
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(task.settings.context);
		alertDialog.setPositiveButton("OK", new DismissListener(this)); 
		alertDialog.setMessage(task.resources.getString(R.string.set_global));
		alertDialog.create().show();
		// SettingsActivity.onCreate binds alarmBox to this same id.
		CheckBox box = (CheckBox) task.settings.findViewById(R.id.alarm);
		box.setAlpha(1);
		box.setClickable(true);
	}
}
