/*
 * Media controller that finishes the video activity, reached through VideoActivity's static field,
 * when a back key event passes through it. The event is still handed to the default handling
 * afterwards.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class VideoMediaController extends MediaController {

	@Override
	@SuppressLint("NewApi")
	public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	VideoActivity.activity.finish();
        }
    	return super.dispatchKeyEvent(event);
	}

	VideoMediaController(VideoActivity activity, Context context) {
		super(context);
	}
}
