/*
 * Handles a tap on a branch list entry: hides the overlay views, stores the chosen branch name and
 * id, and fetches that branch's cameras.
 */
package de.solnoTia.android;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class BranchItemClickListener implements AdapterView.OnItemClickListener {

	final ArchivActivity activity;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String item = (String) parent.getItemAtPosition(position);
		activity.hideAllRelativeViews(null);
		try {
			activity.filal = item;
			// The localized "all" label maps to id "-1"; the other entries are offset by one, so
			// position 3 reads filalObjects index 2.
			if (item.equalsIgnoreCase(activity.getResources().getString(R.string.all))) {
				activity.filalId = "-1";
			} else {
				activity.filalId = activity.filalObjects.get(position-1).getString("id");
			}
			activity.fetchCamList(activity.filalId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	BranchItemClickListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
