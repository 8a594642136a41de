/*
 * On a playback error, cancels the loading dialog and shows an alert with the video_cant message;
 * its OK button closes the video screen.
 */
package de.solnoTia.android;

import android.app.AlertDialog;
import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final VideoActivity activity;

	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.loadingDialog.cancel();
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
	    builder.setPositiveButton("OK", new VideoErrorDialogListener(this));
	    builder.setMessage((activity.getResources().getString(R.string.video_cant)));

	    AlertDialog alert = builder.create();
	    alert.show();
		// Returning true marks the error as handled, so the player does not also call its
		// completion listener.
		return true;
	}

	VideoErrorListener(VideoActivity activity) {
		this.activity = activity;
	}
}
