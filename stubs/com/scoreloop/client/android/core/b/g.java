package com.scoreloop.client.android.core.b;

/**
 * Stand-in for Scoreloop's Game, as the session returns it; c() is the game's first mode, the one
 * its scores are ranked in.
 */
public final class g {
	private final Integer firstMode = Integer.valueOf(0);

	g() {
	}

	public Integer c() {
		return firstMode;
	}
}
