/*
 * Fetches the camera list from url with the HTTP helper on whichever thread runs it, then posts
 * the raw response to the UI thread as a CamListParserRunnable.
 */
package de.solnoTia.android;

import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

class CamListFetchRunnable implements Runnable {

	final HttpRequestHelper client;
	final String url;
	final Resources resources;
	final ArchivActivity activity;
	final String login;
	final String password;

	public void run() {
		String json = client.fetch(url);
		// The parser updates views and adapters, so it is handed to the UI thread rather than run
		// here.
		activity.runOnUiThread(new CamListParserRunnable(this, json));
	}

	CamListFetchRunnable(ArchivActivity activity, HttpRequestHelper client, String url,
			Resources resources, String login, String password) {
		this.activity = activity;
		this.client = client;
		this.url = url;
		this.resources = resources;
		this.login = login;
		this.password = password;
	}
}
