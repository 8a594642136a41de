/*
 * Worker that SettingsActivity.setAlarm starts on a plain thread. It sends the set-alarm request,
 * asks the server for the resulting status, and passes that status to AlarmStateUpdater on the UI
 * thread.
 */
package de.solnoTia.android;

import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

class AlarmStatusFetcher implements Runnable{
	
	final SettingsActivity settings;
	final String url;
	final HttpRequestHelper client;
	final Resources resources;
	
	AlarmStatusFetcher(SettingsActivity settings,HttpRequestHelper client,String url, Resources res){
		this.settings = settings;
		this.client = client;
		this.url = url;
		this.resources = res;
	}

	@Override
	public void run() {
		// The response is ignored; the state shown comes from the separate status request below.
		client.fetch(url);
		final boolean alarmOn = settings.getAlarmStatus();
		settings.runOnUiThread(new AlarmStateUpdater(this, alarmOn));
	}
	
}
