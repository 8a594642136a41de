/*
 * Handles a dialog button click by checking, ignoring case, whether the archive activity's context
 * has the simple class name SettingsActivity; nothing else happens.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class ArchivSelectDialogListener implements DialogInterface.OnClickListener {

	final ArchivActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		activity.context.getClass().getSimpleName().equalsIgnoreCase("SettingsActivity");
	}

	ArchivSelectDialogListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
