/*
 * Forwards a tap on its view to the settings activity's logout method, passing a null view.
 */
package de.solnoTia.android;

import android.view.View;

class LogoutClickListener implements android.view.View.OnClickListener {

	final SettingsActivity activity;

	public void onClick(View v) {
		activity.logout(null);	
	}

	LogoutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
