package com.scoreloop.client.android.core.a;

import java.util.ArrayList;
import java.util.List;

import com.scoreloop.client.android.core.b.q;
import com.scoreloop.client.android.core.b.r;

/**
 * Stand-in for Scoreloop's ScoresController: a(Integer) sets the mode, b(int) the range length,
 * a(q) the search list, and a(int) loads the range that starts at that rank. a() is the loaded
 * range, j() tells whether a range follows it and k() whether one precedes it. Every search list
 * holds the same scores: all of them were submitted in this run by its one user.
 */
public final class s extends i {
	private Integer mode;
	private int rangeLength;
	private q searchList;
	private List<com.scoreloop.client.android.core.b.n> scores = new ArrayList<com.scoreloop.client.android.core.b.n>();
	private boolean hasNext;
	private boolean hasPrevious;

	public s(n observer, byte unused) {
		super(observer);
	}

	public void a(Integer mode) {
		this.mode = mode;
	}

	public void b(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public void a(q searchList) {
		this.searchList = searchList;
	}

	public void a(int rank) {
		List<com.scoreloop.client.android.core.b.n> ranked = r.a().kept(mode);
		int to = Math.min(Math.max(rank - 1, 0) + rangeLength, ranked.size());
		int from = Math.min(Math.max(rank - 1, 0), to);
		scores = new ArrayList<com.scoreloop.client.android.core.b.n>(ranked.subList(from, to));
		hasPrevious = from > 0;
		hasNext = to < ranked.size();
		answer();
	}

	public List<com.scoreloop.client.android.core.b.n> a() {
		return scores;
	}

	public boolean j() {
		return hasNext;
	}

	public boolean k() {
		return hasPrevious;
	}
}
