package com.scoreloop.client.android.core.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Scoreloop's Session: a() the current session, f() its user, d() its game. With no
 * server, the session keeps the scores submitted in this run (keep) and ranks them (kept) for the
 * controllers' answers.
 */
public final class r {
	private static r current;
	private final x user = new x("Player");
	private final g game = new g();
	private final List<n> scores = new ArrayList<n>();

	private r() {
	}

	public static synchronized r a() {
		if (current == null) {
			current = new r();
		}
		return current;
	}

	public x f() {
		return user;
	}

	public g d() {
		return game;
	}

	public synchronized void keep(n score) {
		scores.add(score);
	}

	/**
	 * The scores kept in the mode, best first (equal results in the order submitted), each given
	 * its rank.
	 */
	public synchronized List<n> kept(Integer mode) {
		List<n> ranked = new ArrayList<n>();
		for (n score : scores) {
			if (mode == null ? score.mode == null : mode.equals(score.mode)) {
				ranked.add(score);
			}
		}
		Collections.sort(ranked, new Comparator<n>() {
			@Override
			public int compare(n first, n second) {
				return second.g().compareTo(first.g());
			}
		});
		for (int rank = 0; rank < ranked.size(); rank++) {
			ranked.get(rank).rank = Integer.valueOf(rank + 1);
		}
		return ranked;
	}
}
