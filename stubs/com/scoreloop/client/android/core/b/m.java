package com.scoreloop.client.android.core.b;

/**
 * Stand-in for Scoreloop's Ranking: a() the rank (null when the user has no score), b() the score.
 */
public final class m {
	private final Integer rank;
	private final n score;

	public m(Integer rank, n score) {
		this.rank = rank;
		this.score = score;
	}

	public Integer a() {
		return rank;
	}

	public n b() {
		return score;
	}
}
