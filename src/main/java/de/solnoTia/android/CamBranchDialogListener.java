/*
 * Handles the no-camera dialog's button by checking, ignoring case, whether the archive activity's
 * context has the simple class name SettingsActivity; no state is changed.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class CamBranchDialogListener implements DialogInterface.OnClickListener {

	final CamListParserRunnable owner;

	public void onClick(DialogInterface dialog, int which) {
		owner.owner.activity.context.getClass().getSimpleName().equalsIgnoreCase("SettingsActivity");
	}

	CamBranchDialogListener(CamListParserRunnable owner) {
		this.owner = owner;
	}
}
