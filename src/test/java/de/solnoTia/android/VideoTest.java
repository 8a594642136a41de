package de.solnoTia.android;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class VideoTest extends AppTestBase {

	@Test
	public void gridTapOpensPictureOnceAndSaveAsksPermissionThenSaves() throws Exception {
		logIn();
		LoadingActivity loading = buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class)).setup().get();
		// Waits until the loading screen has started its next activity, whose intent then builds
		// the archive screen.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		ActivityController<ArchivActivity> archiv = buildActivity(ArchivActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
		GridView grid = archiv.get().findViewById(R.id.gridviewconti);
		// Asks the adapter for the view at position 3 directly, so no layout pass is needed.
		View entry = grid.getAdapter().getView(3, null, grid);
		entry.performClick();
		Intent picture = shadowOf(archiv.get()).getNextStartedActivity();
		assertEquals(((CamImageView) entry).getExtra(), picture.getStringExtra("url"));
		assertFalse(picture.getBooleanExtra("isVideo", true));
		entry.performClick();
		// A second tap on the same entry must not open the picture again.
		assertNull(shadowOf(archiv.get()).getNextStartedActivity());
		// After pause, resume and actionCam, the first tap still starts nothing and only the next
		// one does, as the following asserts require.
		archiv.pause().resume().get().actionCam(null);
		entry.performClick();
		assertNull(shadowOf(archiv.get()).getNextStartedActivity());
		entry.performClick();
		assertNotNull(shadowOf(archiv.get()).getNextStartedActivity());

		VideoActivity video = buildActivity(VideoActivity.class, picture).setup().get();
		ImageView image = video.findViewById(R.id.imageViewL);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		image.performLongClick();
		// Item 0 of the long-press dialog leads to the request for write permission.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.PermissionsRequest request = shadowOf(video).getLastRequestedPermission();
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		video.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_DENIED});
		// A denial is expected to show no toast; the sleep gives a late one time to appear before
		// the check.
		Thread.sleep(500);
		waitFor(() -> ShadowToast.shownToastCount() == 0);
		// The grant is also made in the shadow, so a fresh permission check in the screen agrees
		// with the result passed in.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		video.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_GRANTED});
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(app.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
		// The saved file is expected as Entrance_ plus the picture's timestamp, with a .jpg
		// ending, in the app's folder under Pictures, and it must not be empty.
		assertTrue(new File(dir, "Entrance_" + picture.getStringExtra("timestamp") + ".jpg").length() > 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void rotatingVideoOrPictureStartedInLandscapeKeepsItOpen() throws Exception {
		Intent in = new Intent(app, VideoActivity.class).putExtra("url", "http://localhost:18080/timelapse/entrance-week.mp4");
		ActivityController<VideoActivity> video = buildActivity(VideoActivity.class, in).setup();
		ActivityController<VideoActivity> picture = buildActivity(VideoActivity.class, new Intent(in).putExtra("isVideo", false)).setup();
		// Turns to portrait and back, applying each change to both screens.
		for (String turn : new String[] {"+port", "+land"}) {
			RuntimeEnvironment.setQualifiers(turn);
			video.configurationChange();
			picture.configurationChange();
		}
		// -1 is MATCH_PARENT: back in landscape, the video view spans the full width.
		assertEquals(-1, video.get().findViewById(R.id.videoView).getLayoutParams().width);
		assertFalse(picture.get().isFinishing());
	}

	@Test
	public void videoPlaysUrlAndPlayerErrorDialogClosesIt() throws Exception {
		String url = "http://localhost:18080/timelapse/entrance-week.mp4";
		VideoActivity video = buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("url", url).putExtra("isVideo", true)).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
		assertEquals(url, player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Simulates a player error; the dialog it shows keeps the screen open until its positive
		// button is pressed.
		player.getOnErrorListener().onError(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.video_cant), shadowOf(dialog).getMessage());
		assertFalse(video.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(video.isFinishing());
	}
}
