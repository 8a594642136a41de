/*
 * Forwards a tap to logout on the settings activity, reached through the login task's owner, with
 * a null view.
 */
package de.solnoTia.android;

import android.view.View;

class LogoutButtonListener implements android.view.View.OnClickListener {

	final LoginSuccessRunnable task;

	public void onClick(View v) {
		task.owner.activity.logout(null);
	}

	LogoutButtonListener(LoginSuccessRunnable task) {
		this.task = task;
	}
}
