/*
 * Tests the live camera screen against the server from AppTestBase. The page loaded into the
 * WebView is base_url plus live_url with the login, a hash of the credentials and the camera id.
 * The tests check which camera and URL a start picks, and the dialogs for a missing live right, a
 * refused list, an offline camera and an empty branch. They also cover the branch and camera
 * pickers and the stopped page shown while paused.
 */
package de.solnoTia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LiveViewTest extends AppTestBase {

	/**
	 * This is the page the WebView shows after a pause, and on resume when the camera has no live
	 * right.
	 */
	static final String STOPPED = "file:///android_asset/currentystopped.html";
	ActivityController<LiveActivity> c;
	LiveActivity a;

	/**
	 * With lists true, it waits until the branch adapter exists, which happens once the lists are
	 * loaded. With false, it waits for a dialog title instead.
	 */
	private void start(boolean lists) throws Exception {
		c = Robolectric.buildActivity(LiveActivity.class).setup();
		a = c.get();
		waitFor(() -> lists ? a.filalAdapter != null : title() != null);
	}

	private String url() {
		return shadowOf((WebView) a.findViewById(R.id.liveView)).getLastLoadedUrl();
	}

	/**
	 * Returns null until a dialog has been shown.
	 */
	private static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getTitle().toString();
	}

	/**
	 * Joins each row's text with a trailing comma, for example "Quay,Gate," for two rows.
	 */
	private static String names(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s += ((TextView) lv.getAdapter().getView(i, null, lv)).getText() + ",";
		}
		return s;
	}

	/**
	 * Passes the adapter's own item id, as a real tap on a row would.
	 */
	private void tap(ListView lv, int i) {
		ListAdapter ad = lv.getAdapter();
		lv.performItemClick(ad.getView(i, null, lv), i, ad.getItemId(i));
	}

	@Test
	public void liveViewShowsFirstServerCameraWithCredentialHash() throws Exception {
		logIn();
		start(true);
		assertEquals("Entrance", ((TextView) a.findViewById(R.id.textViewCam)).getText().toString());
		// The URL carries the login, the hash of login and password, and the id of the first
		// camera from the server.
		assertEquals(a.getString(R.string.base_url) + a.getString(R.string.live_url) + "&u=demo&h="
				+ LiveActivity.hashCredentials("demo", "demo123") + "&cam=cam-demo-0001", url());
	}

	@Test
	public void cameraWithoutLiveRightShowsDialogAndNoLivePageAlsoOnResume() throws Exception {
		logIn();
		// Yard lacks the live right. At first there is a dialog and no page; after a pause and
		// resume the stopped page shows. After the dialog is dismissed, the next resume brings a
		// new dialog and the page stays stopped.
		prefs().edit().putString("cam", "Yard").putString("camid", "cam-demo-0002").commit();
		start(true);
		assertEquals(a.getString(R.string.no_perm_title), title());
		assertNull(url());
		c.pause().resume();
		assertEquals(STOPPED, url());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().resume();
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(STOPPED, url());
	}

	@Test
	public void storedBranchLimitsTheServerCameraList() throws Exception {
		logIn();
		prefs().edit().putString("filalid", "2").putString("filal", "Harbour").commit();
		start(true);
		assertEquals("Quay,Gate,", names(a.findViewById(R.id.ListView)));
	}

	@Test
	public void refusedCameraListShowsNoCameraAndCameraButtonStaysOff() throws Exception {
		logIn();
		// A wrong password makes the server refuse the list. no_cam shows, and the camera button
		// then leaves the panel hidden.
		prefs().edit().putString("password", "wrong").commit();
		start(false);
		assertEquals(a.getString(R.string.no_cam), title());
		a.findViewById(R.id.button_cam).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.selectCam).getVisibility());
	}

	@Test
	public void cameraPickerStoresTappedCameraAndRestartsButRefusesOfflineCamera() throws Exception {
		logIn();
		start(true);
		a.findViewById(R.id.button_cam).performClick();
		ListView lv = a.findViewById(R.id.ListView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.selectCam).getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());
		// Row 2 is clicked as a view, not as a list item, and its offline camera is refused with
		// nothing stored. Tapping row 3 stores Gate's name, id and MAC, starts a new live screen
		// and finishes this one.
		lv.getAdapter().getView(2, null, lv).performClick();
		assertEquals(a.getString(R.string.cam_offline), title());
		assertFalse(prefs().contains("cam"));
		tap(lv, 3);
		assertEquals("Gate", prefs().getString("cam", ""));
		assertEquals("cam-demo-0004", prefs().getString("camid", ""));
		assertEquals("00:1A:2B:3C:4D:04", prefs().getString("mac", ""));
		assertEquals(LiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void branchPickerShowsBranchCamerasAndFallsBackFromEmptyBranch() throws Exception {
		logIn();
		start(true);
		a.findViewById(R.id.button_filal).performClick();
		ListView fl = a.findViewById(R.id.ListViewFilal), lv = a.findViewById(R.id.ListView);
		assertEquals(View.VISIBLE, a.findViewById(R.id.selectCam).getVisibility());
		assertEquals(View.VISIBLE, fl.getVisibility());
		assertEquals("All,Main street,Harbour,Depot,", names(fl));
		// Harbour narrows the list to its two cameras. Depot has none, so the list returns to all
		// four, the no_cam_branch dialog shows and the stored branch is emptied.
		tap(fl, 2);
		waitFor(() -> names(lv).equals("Quay,Gate,"));
		assertEquals("2", prefs().getString("filalid", ""));
		tap(fl, 3);
		waitFor(() -> names(lv).equals("Entrance,Yard,Quay,Gate,"));
		assertEquals(a.getString(R.string.no_cam_branch), title());
		assertEquals("", prefs().getString("filalid", null));
	}

	@Test
	public void loginWithUrlCharactersReachesLiveBranchesAndFallback() throws Exception {
		logIn(LEE, "pass456");
		start(true);
		// In the form-encoded login, + becomes %2B and @ becomes %40. Branch row 2 of this login
		// falls back to all branches and stores a camera.
		assertTrue(url().endsWith("&u=lee%2Boffice%40example.com&h=" + LiveActivity.hashCredentials(LEE, "pass456") + "&cam=cam-second-0001"));
		tap(a.findViewById(R.id.ListViewFilal), 2);
		waitFor(() -> prefs().contains("cam"));
		assertEquals("", prefs().getString("filalid", null));
	}

	@Test
	public void emptyStoredBranchKeepsLiveViewOpen() throws Exception {
		logIn();
		prefs().edit().putString("filalid", "3").putString("filal", "Depot").commit();
		start(true);
		// With the empty branch stored, the camera list stays empty, yet the start still completes
		// with the lists loaded.
		assertEquals(0, ((ListView) a.findViewById(R.id.ListView)).getCount());
	}

	@Test
	public void pausedLiveViewShowsStoppedPageUntilResumed() throws Exception {
		logIn();
		start(true);
		// Pausing swaps in the stopped page, and resuming reloads the camera's URL.
		c.pause();
		assertEquals(STOPPED, url());
		c.resume();
		assertTrue(url().endsWith("&cam=cam-demo-0001"));
	}
}
