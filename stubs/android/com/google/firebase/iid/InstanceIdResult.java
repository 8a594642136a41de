package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result: getToken() is this install's token.
 */
public class InstanceIdResult {

	private final String token;

	InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
