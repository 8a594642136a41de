/*
 * Handles a tap on a camera name: hides the overlay views, shows the name, copies that camera's
 * mac and uuid into the archive activity, and applies the change.
 */
package de.solnoTia.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;

class CamListClickListener implements AdapterView.OnItemClickListener {

	final ArchivActivity activity;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String item = (String) parent.getItemAtPosition(position);
		activity.hideAllRelativeViews(null);
		TextView camText = (TextView)activity.findViewById(R.id.textViewCam);
		camText.setText(item);
		try {
			activity.camName = item;
			// camObjects is keyed by camera name; a label with no entry yields null here, and
			// calling getString on that null throws.
			activity.mac = activity.camObjects.get(item).getString("mac");
			activity.camId = activity.camObjects.get(item).getString("uuid");
			activity.applyChanges((View) null, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	CamListClickListener(ArchivActivity activity) {
		this.activity = activity;
	}
}
