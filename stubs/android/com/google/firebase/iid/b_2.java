package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result: a() is this install's token.
 */
public class b_2 {

	private final String token;

	b_2(String token) {
		this.token = token;
	}

	public String a() {
		return token;
	}
}
