package de.solnoTia.android;

import android.content.SharedPreferences;
import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

class LoginRequestRunnable implements Runnable {

	final String username;
	final Resources resources;
	final SharedPreferences.Editor editor;
	final HttpRequestHelper loginService;
	final SettingsActivity activity;

	public void run() {
		String json = loginService.fetch(username);
		if (json != null) {
			activity.runOnUiThread(new LoginSuccessRunnable(this, json));
		}
	}

	LoginRequestRunnable(SettingsActivity activity, HttpRequestHelper loginService, String username,
			SharedPreferences.Editor editor, Resources resources) {
		this.activity = activity;
		this.loginService = loginService;
		this.username = username;
		this.editor = editor;
		this.resources = resources;
	}
}
