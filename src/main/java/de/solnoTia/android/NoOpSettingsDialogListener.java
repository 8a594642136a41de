/*
 * Dialog click listener with an empty handler; the constructor ignores its activity argument.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class NoOpSettingsDialogListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
	}

	NoOpSettingsDialogListener(SettingsActivity activity) {}
}
