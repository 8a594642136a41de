package b.b.b;

import android.content.Context;

/**
 * Stand-in for the push service's app initialisation (Google's libraries are not served here):
 * a(Context) keeps the application context that the token store works in.
 */
public class f {

	private static Context appContext;

	public static f a(Context context) {
		appContext = context.getApplicationContext();
		return new f();
	}

	public static Context context() {
		if (appContext == null) {
			throw new IllegalStateException("push service not initialised: call f.a(Context) first");
		}
		return appContext;
	}
}
