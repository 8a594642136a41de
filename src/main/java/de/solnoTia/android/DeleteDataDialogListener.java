/*
 * When its dialog button is clicked, deletes the settings activity's stored data through
 * clearStoredData.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class DeleteDataDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		activity.clearStoredData();
	}

	DeleteDataDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
