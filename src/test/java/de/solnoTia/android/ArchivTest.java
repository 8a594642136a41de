/*
 * Drives the archive screens end to end against the server that AppTestBase starts.
 * LoadingActivity fetches the camera, branch and archive lists, stores them in the preferences and
 * opens ArchivActivity, whose panels restart the loading screen with a changed intent. Most checks
 * chain the helpers: an action on the archive, next to capture the intent it starts, load to run
 * the loading screen on that intent, and archiv to build the archive it leads to. The tests cover
 * grid layout and filtering, day paging, rotation, camera and branch switches, timelapse videos
 * and empty archives.
 */
package de.solnoTia.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArchivTest extends AppTestBase {

	/**
	 * MAC is the camera named Entrance, which the default login opens on. GATE is the camera named
	 * Gate, the fourth row of the camera list.
	 */
	static final String MAC = "00:1A:2B:3C:4D:01", GATE = "00:1A:2B:3C:4D:04";

	/** Advances the animations, waits (bounded) for the screen the activity opens and returns its intent. */
	private static Intent next(Activity a) throws Exception {
		ViewFlipper f = a.findViewById(R.id.view_flipper);
		// Robolectric's ViewAnimator shadow skips the in-animation whose end changes the day: start it as Android does.
		if (f != null && f.getInAnimation() != null) f.getCurrentView().startAnimation(f.getInAnimation());
		// Idling a second lets the animation end and its handlers run. The wait then covers
		// loading that finishes on other threads. Peeking leaves the intent queued, so the final
		// get consumes it and a later call sees the next one.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * With no intent the loading screen starts from a plain one, so only the stored preferences
	 * guide it.
	 */
	private Intent load(Intent in) throws Exception {
		return next(buildActivity(LoadingActivity.class, in == null ? new Intent(app, LoadingActivity.class) : in).setup().get());
	}

	/**
	 * Reads a local date-time in the system zone, so expected values follow whatever zone the
	 * tests run in.
	 */
	private static long ms(String time) {
		return LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Headers and fillers report an empty extra and pictures report their URL, so the list spells
	 * out the grid's layout.
	 */
	private static List<String> cells(ArchivActivity a) {
		GridView grid = a.findViewById(R.id.gridviewconti);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((CamImageView) grid.getAdapter().getView(i, null, grid)).getExtra());
		return out;
	}

	/**
	 * Gives the last millisecond of the local day that lies the given number of days from ts. For
	 * ts in some afternoon and days -1, LocalTime.MAX gives 23:59:59.999 of the day before,
	 * because toEpochMilli drops the extra nanoseconds.
	 */
	private static String dayEnd(long ts, int days) {
		ZoneId zone = ZoneId.systemDefault();
		return String.valueOf(LocalDate.ofInstant(Instant.ofEpochMilli(ts), zone).plusDays(days).atTime(LocalTime.MAX).atZone(zone).toInstant().toEpochMilli());
	}

	/**
	 * Presses at x from and lifts at x to, 10 ms later on the same row. The loop below shows that
	 * 100 to 300 pages back a day and 300 to 100 pages forward.
	 */
	private static void swipe(ArchivActivity a, float from, float to) {
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
		a.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 200, 0));
	}

	private static ArchivActivity archiv(Intent in) {
		return buildActivity(ArchivActivity.class, in).setup().get();
	}

	@Test
	public void loadingStoresServerListsAndOpensArchiveOnNewestEntry() throws Exception {
		logIn();
		Intent a = load(null);
		assertEquals(ArchivActivity.class.getName(), a.getComponent().getClassName());
		assertEquals(MAC, a.getStringExtra("mac"));
		assertEquals("Entrance", a.getStringExtra("cam"));
		// The newest entry's timestamp is the one the loading screen hands on, and all three lists
		// land in the preferences.
		assertEquals(String.valueOf(ms("2026-11-03T14:30:00")), a.getStringExtra("timestamp"));
		assertEquals(4, new JSONArray(prefs().getString("jsonCamList", "")).length());
		assertTrue(prefs().getString("jsonFilalList", "").contains("Depot"));
		assertTrue(prefs().getString("jsonCamArchiv", "").contains(String.valueOf(ms("2026-11-03T14:30:00"))));
	}

	@Test
	public void loadingFallsBackToAllBranchesAndWithoutLoginOpensSettings() throws Exception {
		logIn();
		// Branch 3 holds no cameras, so loading falls back to all branches, empties the stored id
		// and still opens on Entrance. With the preferences cleared, the loading screen sends the
		// user to settings, flagged as coming from the archive.
		prefs().edit().putString("filalid", "3").putString("filal", "Depot").commit();
		Intent a = load(null);
		assertEquals("", a.getStringExtra("filalid"));
		assertEquals("", prefs().getString("filalid", null));
		assertEquals(MAC, a.getStringExtra("mac"));
		assertEquals(4, new JSONArray(prefs().getString("jsonCamList", "")).length());
		prefs().edit().clear().commit();
		Intent s = load(null);
		assertEquals(SettingsActivity.class.getName(), s.getComponent().getClassName());
		assertTrue(s.getBooleanExtra("fromArchiv", false));
	}

	@Test
	public void gridShowsHoursPicturesFillersAndFilterRestartsWithoutThatStatus() throws Exception {
		logIn();
		ArchivActivity a = archiv(load(null));
		Function<String, String> url = t -> "http://localhost:18080/pictures/" + MAC + "/" + ms(t) + ".jpg";
		String h = "";
		// The grid has three columns here. The first hour has two pictures and one filler; the
		// second has three pictures and no filler.
		assertEquals(Arrays.asList(h, h, h, url.apply("2026-11-03T09:15:00"), url.apply("2026-11-03T09:40:00"), h, h, h, h,
				url.apply("2026-11-03T14:05:00"), url.apply("2026-11-03T14:06:00"), url.apply("2026-11-03T14:30:00")), cells(a));
		// Toggling chkmove and applying the change restarts loading. In the new grid the first
		// hour's second picture drops out and becomes a filler, and the filter button shows the
		// lupered drawable.
		a.findViewById(R.id.chkmove).performClick();
		a.performChanges(null);
		Intent restart = next(a);
		assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
		ArchivActivity b = archiv(load(restart));
		assertEquals(Arrays.asList(h, h, h, url.apply("2026-11-03T09:15:00"), h, h, h, h, h,
				url.apply("2026-11-03T14:05:00"), url.apply("2026-11-03T14:06:00"), url.apply("2026-11-03T14:30:00")), cells(b));
		Drawable icon = ((ImageButton) b.findViewById(R.id.button_filter)).getDrawable();
		assertEquals(R.drawable.lupered, shadowOf(icon).getCreatedFromResId());
	}

	@Test
	public void daysChangeByButtonsAndSwipesButNotPastToday() throws Exception {
		logIn();
		Intent in = load(null);
		long ts = Long.parseLong(in.getStringExtra("timestamp"));
		ArchivActivity a = archiv(in);
		// Paging back from the newest day reloads the archive at the end of the previous day,
		// whose entries then appear in the stored archive.
		a.showPrev(null);
		assertEquals(dayEnd(ts, -1), load(next(a)).getStringExtra("timestamp"));
		assertTrue(prefs().getString("jsonCamArchiv", "").contains(String.valueOf(ms("2026-11-02T08:05:00"))));
		// Each of the four flips starts from two days ago on a fresh activity with timeset
		// cleared. Even indexes page back and odd ones page forward, and every flip stores timeset
		// true.
		long old = System.currentTimeMillis() - 2 * 86400000L;
		in.putExtra("timestamp", String.valueOf(old));
		List<Consumer<ArchivActivity>> flips = Arrays.asList(x -> x.showPrev(null), x -> x.showNext(null), x -> swipe(x, 100, 300), x -> swipe(x, 300, 100));
		for (int i = 0; i < 4; i++) {
			prefs().edit().putBoolean("timeset", false).commit();
			a = archiv(in);
			flips.get(i).accept(a);
			assertEquals(dayEnd(old, i % 2 == 0 ? -1 : 1), next(a).getStringExtra("timestamp"));
			assertTrue(prefs().getBoolean("timeset", false));
		}
		// Paging forward from yesterday reaches the end of today.
		long yesterday = System.currentTimeMillis() - 86400000L;
		a = archiv(in.putExtra("timestamp", String.valueOf(yesterday)));
		swipe(a, 300, 100);
		assertEquals(dayEnd(yesterday, 1), next(a).getStringExtra("timestamp"));
		// On today the next button is not clickable and fully transparent. A forward swipe still
		// flips the view flipper but starts no loading.
		in.putExtra("timestamp", String.valueOf(System.currentTimeMillis()));
		a = archiv(in);
		assertFalse(a.findViewById(R.id.nextButton).isClickable());
		assertEquals(0f, a.findViewById(R.id.nextButton).getAlpha(), 0f);
		swipe(a, 300, 100);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "land-xhdpi")
	public void portraitRotationFitsDatePanelToScreen() throws Exception {
		logIn();
		// The activity is built in landscape xhdpi and then turned to portrait through a
		// configuration change. After that, the date panel must be exactly as wide as the display.
		ActivityController<ArchivActivity> c = buildActivity(ArchivActivity.class, load(null)).setup();
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		Point size = new Point();
		c.get().getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals(size.x, c.get().findViewById(R.id.selectDate).getLayoutParams().width);
	}

	@Test
	public void loginWithUrlCharactersLoadsArchiveAndBranchCameras() throws Exception {
		// The login holding + and @ must reach the server intact. It gets an archive on Lobby, and
		// its branch row 1 restarts with branch 7.
		logIn(LEE, "pass456");
		ArchivActivity a = archiv(load(null));
		assertEquals("Lobby", ((TextView) a.findViewById(R.id.textViewCam)).getText().toString());
		a.actionFilal(null);
		ListView branches = a.findViewById(R.id.ListViewFilal);
		branches.performItemClick(branches.getAdapter().getView(1, null, branches), 1, 1);
		assertEquals("7", next(a).getStringExtra("filalid"));
	}

	@Test
	public void cameraTapRestartsOnThatCamera() throws Exception {
		logIn();
		ArchivActivity a = archiv(load(null));
		a.actionCam(null);
		ListView cams = a.findViewById(R.id.ListView);
		// Row 3 is Gate. Its MAC is passed on and stored, and the reloaded archive mentions it.
		cams.performItemClick(cams.getAdapter().getView(3, null, cams), 3, 3);
		Intent restart = next(a);
		assertEquals(GATE, restart.getStringExtra("mac"));
		assertEquals(GATE, prefs().getString("mac", ""));
		ArchivActivity b = archiv(load(restart));
		assertEquals("Gate", ((TextView) b.findViewById(R.id.textViewCam)).getText().toString());
		assertTrue(prefs().getString("jsonCamArchiv", "").contains(GATE));
	}

	@Test
	public void branchTapLoadsItsCamerasAndEmptyBranchShowsDialog() throws Exception {
		logIn();
		ArchivActivity a = archiv(load(null));
		a.actionFilal(null);
		ListView branches = a.findViewById(R.id.ListViewFilal);
		// Row 3 is the branch without cameras: a dialog appears, nothing starts and the camera
		// list keeps all four. Row 2 restarts with branch 2 and narrows the list to Quay and Gate,
		// and the restart opens on one of them.
		branches.performItemClick(branches.getAdapter().getView(3, null, branches), 3, 3);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.no_cam_branch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(a).getNextStartedActivity());
		ListView cams = a.findViewById(R.id.ListView);
		assertEquals(4, cams.getCount());
		branches.performItemClick(branches.getAdapter().getView(2, null, branches), 2, 2);
		Intent restart = next(a);
		assertEquals("2", restart.getStringExtra("filalid"));
		assertEquals(Arrays.asList("Quay", "Gate"), Arrays.asList(cams.getItemAtPosition(0), cams.getItemAtPosition(1)));
		assertTrue(Arrays.asList("Quay", "Gate").contains(restart.getStringExtra("cam")));
	}

	@Test
	public void timelapseListOpensVideosAndIsHiddenWithoutUrl() throws Exception {
		logIn();
		Intent in = load(null);
		ArchivActivity a = archiv(in);
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_timelapse).getVisibility());
		// Rows 0 and 1 open Entrance's week and overall videos as video intents. Gate has no
		// timelapse, so its button is gone.
		a.actionTimelapse(null);
		ListView lapses = a.findViewById(R.id.ListView2);
		for (int i = 0; i < 2; i++) {
			lapses.performItemClick(lapses.getAdapter().getView(i, null, lapses), i, i);
			Intent video = shadowOf(a).getNextStartedActivity();
			assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
			assertTrue(video.getBooleanExtra("isVideo", false));
			assertEquals("http://localhost:18080/timelapse/entrance-" + (i == 0 ? "week" : "overall") + ".mp4", video.getStringExtra("url"));
		}
		in.putExtra("cam", "Gate").putExtra("mac", GATE);
		assertEquals(View.GONE, archiv(in).findViewById(R.id.button_timelapse).getVisibility());
	}

	@Test
	public void emptyArchiveShowsNoCameraAndUnreadableOneLocksPanels() throws Exception {
		logIn();
		// timeset is stored true, as the day flips leave it. The requested day has no entries and
		// shows no_cam, yet the camera panel still opens.
		prefs().edit().putBoolean("timeset", true).commit();
		Intent in = new Intent(app, LoadingActivity.class).putExtra("mac", MAC)
				.putExtra("timestamp", String.valueOf(ms("2026-11-01T12:00:00")));
		ArchivActivity empty = archiv(load(in));
		assertEquals(app.getString(R.string.no_cam), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		empty.actionCam(null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.selectCam).getVisibility());
		ShadowAlertDialog.reset();
		// The second MAC also shows no_cam but locks the panels: none of the four actions makes
		// its panel visible.
		ArchivActivity bad = archiv(load(in.putExtra("mac", "00:00:00:00:00:00")));
		assertEquals(app.getString(R.string.no_cam), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		bad.actionCam(null);
		bad.actionFilter(null);
		bad.actionDate(null);
		bad.actionTimelapse(null);
		for (int id : new int[] {R.id.selectCam, R.id.selectFilter, R.id.selectDate, R.id.selectLapse}) {
			assertEquals(View.GONE, bad.findViewById(id).getVisibility());
		}
	}
}
