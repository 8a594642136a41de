/*
 * Does nothing on click, since AlertDialog closes itself after a button press; the constructor
 * argument is ignored.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(final OfflineCamClickListener offlineCamClickListener) {
		// nothing to do 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
	}
}
