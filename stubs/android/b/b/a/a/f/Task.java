package b.b.a.a.f;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the push service's pending result: a(listener) hands the result to the listener
 * on the main thread, as the real service delivers it.
 */
public class Task {

	private final Object result;

	public Task(Object result) {
		this.result = result;
	}

	public Task a(final e listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(result);
			}
		});
		return this;
	}
}
