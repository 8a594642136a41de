package de.solnoTia.android;

import android.content.res.Resources;

class CamListFetchRunnable implements Runnable {

	final c.a.a.h loginService;
	final String username;
	final Resources resources;
	final ArchivActivity activity;
	final String login;
	final String password;

	public void run() {
		String json = loginService.a(username);
		activity.runOnUiThread(new CamListParserRunnable(this, json));
	}

	CamListFetchRunnable(ArchivActivity activity, c.a.a.h loginService, String username,
			Resources resources, String login, String password) {
		this.activity = activity;
		this.loginService = loginService;
		this.username = username;
		this.resources = resources;
		this.login = login;
		this.password = password;
	}
}
