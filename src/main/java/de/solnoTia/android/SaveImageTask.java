package de.solnoTia.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

/**
 * Saves the picture shown in the picture view off the UI thread, then tells the user whether it
 * was saved.
 */
class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

	final VideoActivity activity;

	SaveImageTask(VideoActivity activity, Placeholder x) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Drawable shown = activity.imageView.getDrawable();
		// Anything but a bitmap drawable, null included, counts as not saved.
		if (!(shown instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap picture = ((BitmapDrawable) shown).getBitmap();
		// The name joins camera and timestamp, e.g. "Entrance_1793712600000".
		return VideoActivity.saveImage(activity, picture, activity.cam + "_" + activity.timestamp);
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		// Runs on the UI thread, where the toast can be shown.
		VideoActivity.showToast(activity, saved ? R.string.image_saved : R.string.image_not_saved);
	}
}
