/*
 * Takes the instance id result and, for a non-empty token, starts a RegistrationTask kept in
 * SettingsActivity.runningTask.
 */
package de.solnoTia.android;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

class RegistrationTokenListener implements OnSuccessListener<InstanceIdResult> {

	final SettingsActivity activity;

	@Override
	public void onSuccess(InstanceIdResult result) {
		String token = result.getToken();
		// An empty token starts no task and leaves runningTask as it was.
		if (token.length() > 0) {
			SettingsActivity.runningTask = new RegistrationTask(this, token);
			// doInBackground ignores the three null parameters.
			SettingsActivity.runningTask.execute(new Void[]{null,null,null});
		}
	}

	RegistrationTokenListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
