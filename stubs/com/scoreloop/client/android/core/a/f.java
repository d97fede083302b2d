package com.scoreloop.client.android.core.a;

import com.scoreloop.client.android.core.b.m;
import com.scoreloop.client.android.core.b.q;
import com.scoreloop.client.android.core.b.r;
import com.scoreloop.client.android.core.b.x;

/**
 * Stand-in for Scoreloop's RankingController: a(q) sets the search list, a(user, mode) loads the
 * rank of the user's best score kept in this run, and a() is that ranking (rank null when the user
 * has no score in that mode).
 */
public final class f extends i {
	private q searchList;
	private m ranking;

	public f(n observer, byte unused) {
		super(observer);
	}

	public void a(q searchList) {
		this.searchList = searchList;
	}

	public void a(x user, Integer mode) {
		com.scoreloop.client.android.core.b.n best = null;
		for (com.scoreloop.client.android.core.b.n score : r.a().kept(mode)) {
			if (score.h() == user) {
				best = score;
				break;
			}
		}
		ranking = new m(best == null ? null : best.f(), best);
		answer();
	}

	public m a() {
		return ranking;
	}
}
