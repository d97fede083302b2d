package com.scoreloop.client.android.core.a;

/**
 * Stand-in for Scoreloop's RequestControllerObserver (obfuscated names as the game calls them):
 * a(i) when a request succeeded, a(i, Exception) when it failed.
 */
public interface n {
	void a(i request);

	void a(i request, Exception exception);
}
