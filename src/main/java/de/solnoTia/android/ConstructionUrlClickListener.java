/*
 * Handles a tap in a two-entry list for the current camera. Position 0 reads constructionurlweek
 * and any other position reads constructionurloverall. A non-empty URL opens VideoActivity with
 * the timestamp, mac, camera name and isVideo set.
 */
package de.solnoTia.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class ConstructionUrlClickListener implements AdapterView.OnItemClickListener {

	final ArchivActivity activity;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String item = (String) parent.getItemAtPosition(position);
		try {
			String urlItem = "";
			if (position == 0) {
				urlItem = activity.camObjects.get(activity.camName).getString("constructionurlweek");
			}
			else {
				urlItem = activity.camObjects.get(activity.camName).getString("constructionurloverall");
			}
			if (!urlItem.equalsIgnoreCase("")) {
				// The intent goes into the static pendingIntent field rather than a local
				// variable, so it outlives this call.
				ArchivActivity.pendingIntent = new Intent(activity,VideoActivity.class);
				ArchivActivity.pendingIntent.putExtra("url", urlItem);
				ArchivActivity.pendingIntent.putExtra("timestamp", activity.timestamp);
				ArchivActivity.pendingIntent.putExtra("mac", activity.mac);
				ArchivActivity.pendingIntent.putExtra("cam", activity.camName);
				ArchivActivity.pendingIntent.putExtra("isVideo", true);
				activity.startActivity(ArchivActivity.pendingIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the try block, so the overlay views are hidden even when the JSON lookup
		// fails.
		activity.hideAllRelativeViews(null);
	}

	ConstructionUrlClickListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
