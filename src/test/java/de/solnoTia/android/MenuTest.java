/*
 * Checks that each screen's options menu starts the screen its item names, and that the archive
 * item switches on every filter flag. open() clears the flags in FILTERS, sets "timeset" to true,
 * builds the given activity, fills a menu through onCreateOptionsMenu, selects one item and
 * returns the short class name of the activity it started, or null. filtersOn() reads the same
 * keys back, so an archive check only passes if the selection itself stored them.
 */
package de.solnoTia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTestBase {

	/**
	 * Preference keys that choosing the archive item is expected to set to true.
	 */
	static final String[] FILTERS = {"M0", "IO0", "IO1", "A0", "PIR", "perm"};

	private String open(Class<? extends Activity> screen, Intent in, int id) {
		// Resetting before every build keeps the checks apart: the flags start false and "timeset"
		// starts true, so the asserts can see both of them flipped.
		for (String f : FILTERS) prefs().edit().putBoolean(f, false).putBoolean("timeset", true).commit();
		Activity a = Robolectric.buildActivity(screen, in).setup().get();
		Menu m = new PopupMenu(a, null).getMenu();
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.findItem(id));
		Intent next = shadowOf(a).getNextStartedActivity();
		// getShortClassName is relative to the app's package, for example ".LoadingActivity".
		return next == null ? null : next.getComponent().getShortClassName();
	}

	private boolean filtersOn() {
		boolean on = true;
		// With a default of false, a single missing or false key makes the result false.
		for (String f : FILTERS) on &= prefs().getBoolean(f, false);
		return on;
	}

	@Test
	public void liveAndSettingsMenusOpenScreensAndArchiveWithEveryFilterOn() {
		assertEquals(".SettingsActivity", open(LiveActivity.class, null, R.id.action_settings));
		assertEquals(".LoadingActivity", open(LiveActivity.class, null, R.id.action_archiv));
		assertTrue(filtersOn());
		assertFalse(prefs().getBoolean("timeset", true));
		assertEquals(".LiveActivity", open(SettingsActivity.class, null, R.id.action_live));
		assertEquals(".LoadingActivity", open(SettingsActivity.class, null, R.id.action_archiv));
		assertTrue(filtersOn());
		assertFalse(prefs().getBoolean("timeset", true));
	}

	@Test
	public void archiveVideoAndWebMenusOpenTheScreensTheyName() {
		Intent in = new Intent().putExtra("mac", "00:1A:2B:3C:4D:01").putExtra("cam", "Entrance")
				.putExtra("filalid", "").putExtra("timestamp", "1793606400000")
				.putExtra("url", "http://localhost:18080/timelapse/entrance-week.mp4").putExtra("isVideo", true);
		assertEquals(".LiveActivity", open(ArchivActivity.class, in, R.id.action_live));
		assertEquals(".SettingsActivity", open(ArchivActivity.class, in, R.id.action_settings));
		// The screen started by the archive screen's own archive item is not asserted; only the
		// filter flags are.
		open(ArchivActivity.class, in, R.id.action_archiv);
		assertTrue(filtersOn());
		assertEquals(".SettingsActivity", open(VideoActivity.class, in, R.id.action_settings));
		assertEquals(".LoadingActivity", open(VideoActivity.class, in, R.id.action_archiv));
		assertEquals(".LiveActivity", open(WebviewActivity.class, in, R.id.action_live));
		assertEquals(".LoadingActivity", open(WebviewActivity.class, in, R.id.action_archiv));
	}
}
