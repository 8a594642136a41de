/*
 * When an animation ends, opens LoadingActivity with the archive activity's prevDayEndMillis, mac
 * and camName as extras, then finishes the archive activity.
 */
package de.solnoTia.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.animation.Animation;

class ArchivLoadingTransitionListener implements Animation.AnimationListener {

	final ArchivActivity activity;

	public void onAnimationEnd(Animation animation) {
		Intent transitionIntent = new Intent(activity, LoadingActivity.class);
		transitionIntent.putExtra("timestamp", Long.toString(activity.prevDayEndMillis));
		transitionIntent.putExtra("mac", activity.mac);
		transitionIntent.putExtra("cam", activity.camName);
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"MyPreferences", Context.MODE_PRIVATE).edit();
		// commit() writes the timeset flag synchronously, so it is stored before LoadingActivity
		// starts.
		editor.putBoolean("timeset",true);
		editor.commit();
		activity.startActivity(transitionIntent);
		activity.finish();
		// Passing 0, 0 suppresses the default enter and exit animations for this switch.
		activity.overridePendingTransition(0, 0);
	}

	public void onAnimationRepeat(Animation animation) {}

	public void onAnimationStart(Animation animation) {}

	ArchivLoadingTransitionListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
