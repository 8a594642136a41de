package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for the push service's instance id (Google's libraries are not served here): the push
 * token is made once per install and kept in the app's own storage.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		FirebaseApp.getInstance();
		return INSTANCE;
	}

	/** The pending instance id; its result holds the token. */
	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences store = FirebaseApp.getInstance().getApplicationContext()
				.getSharedPreferences("push_instance_id", Context.MODE_PRIVATE);
		String token = store.getString("token", "");
		if (token.isEmpty()) {
			// This stub makes a random token locally, unlike Firebase, which gets the token from
			// its servers.
			token = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString("token", token).commit();
		}
		return new Task<InstanceIdResult>(new InstanceIdResult(token));
	}
}
