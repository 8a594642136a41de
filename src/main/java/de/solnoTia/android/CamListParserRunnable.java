/*
 * Parses the camera list response on the UI thread and updates the archive activity. It fills
 * camObjects keyed by camera name, installs a new CameraListAdapter on the list view, selects the
 * camera whose key is last in camObjects' key order, and calls applyChanges. If the response
 * contains no "uuid" text while a branch filter is set, it instead clears that filter and shows a
 * dialog titled with no_cam_branch.
 */
package de.solnoTia.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

class CamListParserRunnable implements Runnable {
	final String json;
	final CamListFetchRunnable owner;

	public void run() {
		try {
			// The plain text check treats any response without "uuid" as having no cameras; an
			// empty filalId skips the dialog and goes on to parse.
			if (!json.contains("uuid") && !owner.activity.filalId.equalsIgnoreCase("")) {
				String url = owner.resources.getString(R.string.base_url)
				+ owner.resources.getString(R.string.camlist_url)
				+ "&login=" + URLEncoder.encode(owner.login) + "&pw=" + owner.password
				+ "&branchID=-1";
				// Emptying filalId and filal resets the branch filter before the dialog appears.
				owner.activity.filalId = "";
				owner.activity.filal = "";
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity.context);
				builder.setPositiveButton("OK", new CamBranchDialogListener(this));
				builder.setTitle(owner.resources.getString(R.string.no_cam_branch));
				builder.setMessage(owner.resources.getString(R.string.no_cam_branch_hint));
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
	        JSONArray cams = new JSONArray(json);
	        // Earlier cameras are dropped first; if two cameras share a name, the later object
	        // replaces the earlier one.
	        owner.activity.camObjects.clear();

			for (int i = 0; i < cams.length(); i++) {
				JSONObject cam = cams.getJSONObject(i);
				owner.activity.camObjects.put(cam.getString("name"),cam);
			}
			
			owner.activity.camAdapter = new CameraListAdapter(owner.activity,
					owner.activity, android.R.layout.simple_list_item_1,
					owner.activity.buildNameList(cams, false));
			ListView camList = (ListView)owner.activity.findViewById(R.id.ListView);
			camList.setAdapter(owner.activity.camAdapter);
		
			// With an empty array, size()-1 is -1, so the array index throws and the catch below
			// handles it.
			JSONObject cam = owner.activity.camObjects.get(owner.activity.camObjects.keySet().toArray()[owner.activity.camObjects.size()-1]);
	
			owner.activity.camName = cam.getString("name");
	        owner.activity.camId = cam.getString("uuid");
	        owner.activity.mac = cam.getString("mac");
			TextView camText = (TextView)owner.activity.findViewById(R.id.textViewCam);
			camText.setText(owner.activity.camName);
			owner.activity.applyChanges((View) null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	CamListParserRunnable(CamListFetchRunnable owner, String json) {
		this.owner = owner;
		this.json = json;
	}
}
