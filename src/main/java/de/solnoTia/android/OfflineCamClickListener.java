/*
 * Click handler for offline camera rows: shows an alert titled with the cam_offline text on the
 * adapter's activity context, whose OK button closes it.
 */
package de.solnoTia.android;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

class OfflineCamClickListener implements View.OnClickListener {
	final Resources resources;
	final CamListAdapter adapter;
	
	OfflineCamClickListener(CamListAdapter adapter,Resources r){
		this.adapter=adapter;
		this.resources=r;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder adb = new AlertDialog.Builder(adapter.activity.context);
		adb.setPositiveButton("OK",new DialogDismissListener(OfflineCamClickListener.this));
		adb.setTitle(resources.getString(de.solnoTia.android.R.string.cam_offline));
		adb.create().show();
	}
}
