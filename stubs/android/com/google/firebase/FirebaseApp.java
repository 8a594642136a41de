package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the push service's app initialisation (Google's libraries are not served here):
 * initializeApp keeps the application context that the token store works in.
 */
public class FirebaseApp {

	private static FirebaseApp instance;

	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static FirebaseApp initializeApp(Context context) {
		instance = new FirebaseApp(context.getApplicationContext());
		return instance;
	}

	public static FirebaseApp getInstance() {
		if (instance == null) {
			throw new IllegalStateException("push service not initialised: call FirebaseApp.initializeApp(Context) first");
		}
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
