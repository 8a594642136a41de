/*
 * Registers a messaging token with the server through GCMServerUtilities on a background thread,
 * then clears SettingsActivity.runningTask.
 */
package de.solnoTia.android;

import android.os.AsyncTask;

import de.solnoTia.gcm.GCMServerUtilities;

class RegistrationTask extends AsyncTask<Void, Void, Void> {

	final String token;
	final RegistrationTokenListener owner;

	RegistrationTask(RegistrationTokenListener tokenListener, String token) {
		super();
		this.owner = tokenListener;
		this.token = token;
	}

	@Override
	protected Void doInBackground(Void... p) {
		GCMServerUtilities.registerDevice(owner.activity.getApplicationContext(), token);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void param) {
		// onPostExecute runs on the UI thread after doInBackground returns, so the static field is
		// only cleared there.
		SettingsActivity.runningTask = null;
	}
}
