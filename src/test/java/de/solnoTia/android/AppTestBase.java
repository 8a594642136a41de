package de.solnoTia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

import de.solnoTia.stub.StandInServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app against the stand-in server of stubs/ on base_url's port, with the device state a
 * device holds (an ANDROID_ID) and the push service initialised as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The data file's account whose login holds URL characters. */
	static final String LEE = "lee+office@example.com";

	static StandInServer server;
	Application app;

	@Before
	public void startHost() throws Exception {
		// Started once on port 18080 and kept in a static field for every later test in the same
		// JVM.
		if (server == null) {
			server = StandInServer.start(18080, new File("stubs/server/standin-data.json"));
		}
		app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so code that reads the device id gets the same value on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c81d03be7aa");
		FirebaseApp.initializeApp(app);
		// Push registrations share one queue that outlives a test; let them run side by side.
		SettingsActivity.runningTask = null;
		LiveActivity.tokenTask = null;
		// Background tasks run on the real thread pool instead of Robolectric's paused queue, so
		// network calls finish while waitFor idles the looper.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	}

	/** Stores the data file's account as a login does. */
	void logIn() {
		logIn("demo", "demo123");
	}

	void logIn(String user, String password) {
		// commit writes synchronously, so the values are stored before the activity under test
		// reads them.
		prefs().edit().putString("username", user).putString("password", password)
				.putString("deviceId", "3be7aa").putBoolean("login", true).commit();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The short sleep lets background threads progress between looper idles.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not reached in time");
	}
}
