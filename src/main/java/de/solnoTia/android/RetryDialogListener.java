package de.solnoTia.android;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		activity.clearStoredData();
	}

	RetryDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
