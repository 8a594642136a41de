/*
 * Serves as the OK-button listener of the alarm dialog; the button closes the dialog itself.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	DismissListener(AlarmStateUpdater updater) {
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
