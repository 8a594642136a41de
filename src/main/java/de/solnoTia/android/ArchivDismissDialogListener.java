/*
 * Handles a dialog button click by checking, ignoring case, whether the archive activity's context
 * has the simple class name SettingsActivity; no state is changed.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class ArchivDismissDialogListener implements DialogInterface.OnClickListener {

	final ArchivActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		activity.context.getClass().getSimpleName().equalsIgnoreCase("SettingsActivity");
	}

	ArchivDismissDialogListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
