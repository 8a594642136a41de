/*
 * Once the player is prepared, shows the media controller and closes the loading dialog.
 */
package de.solnoTia.android;

import android.media.MediaPlayer;
import android.widget.MediaController;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoActivity activity;
	final MediaController mediaController;

	public void onPrepared(MediaPlayer mediaplayer) {
		// A timeout of 0 keeps the controller visible until hide is called.
		mediaController.show(0);
		activity.loadingDialog.cancel();
	}

	VideoPreparedListener(VideoActivity activity, MediaController mediaController) {
		this.activity = activity;
		this.mediaController = mediaController;
	}
}
