package de.solnoTia.android;

import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

class CamListFetchRunnable implements Runnable {

	final HttpRequestHelper loginService;
	final String username;
	final Resources resources;
	final ArchivActivity activity;
	final String login;
	final String password;

	public void run() {
		String json = loginService.fetch(username);
		activity.runOnUiThread(new CamListParserRunnable(this, json));
	}

	CamListFetchRunnable(ArchivActivity activity, HttpRequestHelper loginService, String username,
			Resources resources, String login, String password) {
		this.activity = activity;
		this.loginService = loginService;
		this.username = username;
		this.resources = resources;
		this.login = login;
		this.password = password;
	}
}
