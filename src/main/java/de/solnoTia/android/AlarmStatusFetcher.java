package de.solnoTia.android;

import android.content.res.Resources;

import c.a.a.h;

class AlarmStatusFetcher implements Runnable{
	
	final SettingsActivity settings;
	final String url;
	final h client;
	final Resources resources;
	
	AlarmStatusFetcher(SettingsActivity settings,h client,String url, Resources res){
		this.settings = settings;
		this.client = client;
		this.url = url;
		this.resources = res;
	}

	@Override
	public void run() {
		client.a(url);
		final boolean alarmOn = settings.getAlarmStatus();
		settings.runOnUiThread(new AlarmStateUpdater(this, alarmOn));
	}
	
}
