package de.solnoTia.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

/**
 * Lists the archive's cameras or, in filter mode, its branches with "all" first; the current
 * camera or branch is shown in bold.
 */
class CameraListAdapter extends ArrayAdapter {

	final ArchivActivity activity;
	boolean filterMode = false;

	CameraListAdapter(ArchivActivity activity, Context context, int resource, List objects) {
		super(context, resource, objects);
		this.activity = activity;
	}

	void setFilterMode(boolean filterMode) {
		this.filterMode = filterMode;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(i, convertView, parent);
		String item = (String) getItem(i);
		// Outside filter mode a row is bold when it matches camName, ignoring case.
		boolean current = item.equalsIgnoreCase(activity.camName);
		if (filterMode) {
			// Row 0 is "all"; the branch rows map to filalObjects key i-1.
			String all = activity.getResources().getString(R.string.all);
			try {
				// Row 0 is bold when no branch is stored or the stored one is the "all" text.
				// Other rows need both name and id to match, so two branches with one name are
				// told apart.
				current = i == 0 ? activity.filal.equalsIgnoreCase("") || activity.filal.equalsIgnoreCase(all)
						: item.equalsIgnoreCase(activity.filal)
								&& activity.filalObjects.get(i - 1).getString("id").equalsIgnoreCase(activity.filalId);
			} catch (JSONException e) {
				// A branch without an id leaves its row in normal type.
				current = false;
			}
		}
		row.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
		return row;
	}
}
