/*
 * When the error dialog's button is clicked, finishes the video activity held in VideoActivity's
 * static activity field.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

class VideoErrorDialogListener implements DialogInterface.OnClickListener {

	@SuppressLint("NewApi")
	public void onClick(DialogInterface dialog, int which) {
		VideoActivity.activity.finish();
	}

	VideoErrorDialogListener(VideoErrorListener videoErrorListener) {}
}
