package com.scoreloop.client.android.core.b;

/**
 * Stand-in for Scoreloop's Score: n(result) a score of the session's user, a(mode) sets its mode,
 * f() its rank (set when a list or ranking is answered), g() the result and h() the user.
 */
public final class n {
	private final Double result;
	private final x user;
	Integer mode;
	Integer rank;

	public n(Double result) {
		this.result = result;
		this.user = r.a().f();
	}

	public void a(Integer mode) {
		this.mode = mode;
	}

	public Integer f() {
		return rank;
	}

	public Double g() {
		return result;
	}

	public x h() {
		return user;
	}
}
