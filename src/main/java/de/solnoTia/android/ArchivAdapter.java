/*
 * Builds every grid cell up front from the archive JSON. Each hour group's entries are filtered by
 * status against the activity's filterList, and a group left with none adds nothing. A kept group
 * adds one header per column, then one picture per entry, whose image load starts at once through
 * ImageLoader, then blank fillers so the next group starts a new row. The grid then serves views
 * straight from this list, and a tap on a picture builds the intent that opens it.
 */
package de.solnoTia.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The archive grid: for each hour group with pictures that pass the filters, a header row, then
 * the pictures, then empty cells to the end of the row. Tapping a picture opens it.
 */
class ArchivAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Statuses listed here are looked up in filterList by their own name; any other status is
	 * looked up as "perm".
	 */
	static final List<String> EVENT_TYPES = Arrays.asList("M0", "IO0", "IO1", "A0", "PIR");

	final ArchivActivity activity;
	final ArrayList<View> cells = new ArrayList<View>();
	/** Cleared by the panel toggles; a tap while it is clear only arms it again. */
	boolean clickArmed = true;

	ArchivAdapter(ArchivActivity activity, JSONArray archive) throws JSONException {
		this.activity = activity;
		int columns = activity.getResources().getInteger(R.integer.archiv_columns);
		float scale = activity.getResources().getDisplayMetrics().density;
		// Turns dp into pixels with rounding: 55 dp at density 1.5 gives (int) (82.5 + 0.5) = 83
		// px.
		int headerHeight = (int) (55 * scale + 0.5f);
		int pictureHeight = (int) (120 * scale + 0.5f);
		for (int g = 0; g < archive.length(); g++) {
			JSONArray entries = archive.getJSONObject(g).getJSONArray("archiveObjects");
			ArrayList<JSONObject> shown = new ArrayList<JSONObject>();
			for (int e = 0; e < entries.length(); e++) {
				String status = entries.getJSONObject(e).getString("status");
				if (activity.filterList.contains(EVENT_TYPES.contains(status) ? status : "perm")) {
					shown.add(entries.getJSONObject(e));
				}
			}
			if (shown.isEmpty()) {
				continue;
			}
			// The header hour comes from the first kept entry, not from the group's first entry,
			// which the filter may have dropped.
			long hour = shown.get(0).getLong("timestamp");
			for (int mode = 1; mode <= columns; mode++) {
				add(new CamImageView(activity, mode, columns, hour, ""), headerHeight);
			}
			for (JSONObject entry : shown) {
				String url = entry.getString("url");
				CamImageView picture = new CamImageView(activity, entry.getLong("timestamp"), entry.getString("status"), url);
				picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picture.setTag(String.valueOf(entry.getLong("timestamp")));
				picture.setOnClickListener(this);
				add(picture, pictureHeight);
				ImageLoader.getInstance().displayImage(url, picture, activity.imageOptions);
			}
			// Fills the last row. With 3 columns and 2 pictures, rest starts at 2 and one filler
			// is added; with 3 pictures rest is 0 and the loop adds none.
			for (int rest = shown.size() % columns; rest > 0 && rest < columns; rest++) {
				add(new CamImageView(activity, -1, columns, 0, ""), pictureHeight);
			}
		}
	}

	private void add(View cell, int height) {
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		cells.add(cell);
	}

	@Override
	public void onClick(View v) {
		if (!clickArmed) {
			clickArmed = true;
			return;
		}
		// Opens one picture until ArchivActivity.onResume clears the flag.
		if (ArchivActivity.resumed) {
			return;
		}
		ArchivActivity.resumed = true;
		ArchivActivity.pendingIntent = new Intent(activity, VideoActivity.class);
		// The picture URL comes from the cell's extra and the timestamp from the tag set when the
		// cell was built.
		ArchivActivity.pendingIntent.putExtra("url", ((CamImageView) v).getExtra());
		ArchivActivity.pendingIntent.putExtra("timestamp", (String) v.getTag());
		ArchivActivity.pendingIntent.putExtra("mac", activity.mac);
		ArchivActivity.pendingIntent.putExtra("cam", activity.camName);
		ArchivActivity.pendingIntent.putExtra("isVideo", false);
		activity.startActivity(ArchivActivity.pendingIntent);
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the prebuilt cell and ignores convertView, since each position owns its own view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cells.get(position);
	}
}
