package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service's message: made from the data a message carries.
 */
public class RemoteMessage {

	private final Bundle data;

	public RemoteMessage(Bundle data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		Map<String, String> map = new HashMap<String, String>();
		// This stub keeps every string entry; Firebase's getData leaves out reserved keys such as
		// from.
		for (String key : data.keySet()) {
			Object value = data.get(key);
			if (value instanceof String) {
				map.put(key, (String) value);
			}
		}
		return map;
	}
}
