/*
 * Forwards a tap to the settings activity's login method, passing a null view.
 */
package de.solnoTia.android;

import android.view.View;

class LoginClickListener implements android.view.View.OnClickListener {

	final SettingsActivity activity;

	public void onClick(View v) {
		activity.login(null);
	}

	LoginClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
