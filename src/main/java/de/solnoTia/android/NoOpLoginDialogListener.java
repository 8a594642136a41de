/*
 * Dialog button listener that does nothing when clicked; the constructor ignores its activity.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class NoOpLoginDialogListener implements DialogInterface.OnClickListener {
	NoOpLoginDialogListener(SettingsActivity activity) {}
	public void onClick(DialogInterface dialog, int which) {}
}
