package de.solnoTia.android;

class RegistrationTokenListener implements b.b.a.a.f.e {

	final SettingsActivity activity;

	@Override
	public void a(Object result) {
		String token = ((com.google.firebase.iid.b_2) result).a();
		if (token.length() > 0) {
			SettingsActivity.runningTask = new RegistrationTask(this, token);
			SettingsActivity.runningTask.execute(new Void[]{null,null,null});
		}
	}

	RegistrationTokenListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
