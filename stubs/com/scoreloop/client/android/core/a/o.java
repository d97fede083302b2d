package com.scoreloop.client.android.core.a;

import com.scoreloop.client.android.core.b.r;

/**
 * Stand-in for Scoreloop's ScoreController: a(score) submits a score, which the session keeps for
 * the rest of this run.
 */
public final class o extends i {
	public o(n observer, byte unused) {
		super(observer);
	}

	public void a(com.scoreloop.client.android.core.b.n score) {
		r.a().keep(score);
		answer();
	}
}
