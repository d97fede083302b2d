package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' tracker (obfuscated names as the game calls them): a() the shared
 * tracker, a(String, Context) start a session, a(String) track a page view, b() dispatch, d() stop.
 * It records nothing and sends nothing.
 */
public final class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker a() {
		return instance;
	}

	public void a(String accountId, Context context) {
	}

	public void a(String pageUrl) {
	}

	public void b() {
	}

	public void d() {
	}
}
