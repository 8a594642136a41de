package de.solnoTia.android;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Lists fixed strings; each string's id is its position in the given list.
 */
class StringIdAdapter extends ArrayAdapter<String> {

	final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	StringIdAdapter(ArchivActivity activity, Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		// A string listed twice keeps the id of its last position, so both rows share that id.
		for (int i = 0; i < objects.size(); i++) ids.put(objects.get(i), i);
	}

	@Override
	public long getItemId(int position) {
		// The id follows the string rather than the row, which is what hasStableIds promises.
		return ids.get(getItem(position));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
