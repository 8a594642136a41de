package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import b.b.a.a.f.Task;

/**
 * Stand-in for the push service's instance id (Google's libraries are not served here): the push
 * token is made once per install and kept in the app's own storage.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId b() {
		b.b.b.f.context();
		return INSTANCE;
	}

	/** The pending instance id; its result is a b_2 holding the token. */
	public Task c() {
		SharedPreferences store = b.b.b.f.context().getSharedPreferences("push_instance_id", Context.MODE_PRIVATE);
		String token = store.getString("token", "");
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString("token", token).commit();
		}
		return new Task(new b_2(token));
	}
}
