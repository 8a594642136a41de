/*
 * Sends the login request to url with the HTTP helper and, when a response comes back, posts a
 * LoginSuccessRunnable to the UI thread. The editor and resources are kept for that runnable.
 */
package de.solnoTia.android;

import android.content.SharedPreferences;
import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

class LoginRequestRunnable implements Runnable {

	final String url;
	final Resources resources;
	final SharedPreferences.Editor editor;
	final HttpRequestHelper client;
	final SettingsActivity activity;

	public void run() {
		String json = client.fetch(url);
		// A null response ends the attempt with no UI change or message.
		if (json != null) {
			activity.runOnUiThread(new LoginSuccessRunnable(this, json));
		}
	}

	LoginRequestRunnable(SettingsActivity activity, HttpRequestHelper client, String url,
			SharedPreferences.Editor editor, Resources resources) {
		this.activity = activity;
		this.client = client;
		this.url = url;
		this.editor = editor;
		this.resources = resources;
	}
}
