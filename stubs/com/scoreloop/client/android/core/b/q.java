package com.scoreloop.client.android.core.b;

/**
 * Stand-in for Scoreloop's SearchList: d() the default list, g() and f() the two others the
 * leaderboard tabs name.
 */
public final class q {
	private static final q defaultList = new q();
	private static final q secondList = new q();
	private static final q thirdList = new q();

	private q() {
	}

	public static q d() {
		return defaultList;
	}

	public static q g() {
		return secondList;
	}

	public static q f() {
		return thirdList;
	}
}
