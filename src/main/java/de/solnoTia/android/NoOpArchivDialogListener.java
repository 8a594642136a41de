/*
 * Dialog button listener whose click does nothing; the constructor ignores both of its arguments.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class NoOpArchivDialogListener implements DialogInterface.OnClickListener {
    NoOpArchivDialogListener(ArchivAdapter archivAdapter, ArchivActivity activity) { }
	public void onClick(DialogInterface dialog, int which) {}
}
