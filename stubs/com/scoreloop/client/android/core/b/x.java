package com.scoreloop.client.android.core.b;

/**
 * Stand-in for Scoreloop's User; e() is the user's name.
 */
public final class x {
	private final String name;

	x(String name) {
		this.name = name;
	}

	public String e() {
		return name;
	}
}
