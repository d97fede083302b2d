package com.google.ads;

/**
 * Stand-in for AdMob's ad listener (obfuscated names as the game calls them): a() is called when an
 * ad arrives, b() when none could be had. The stand-in AdView never receives an ad.
 */
public interface AdListener {
	void a();

	void b();
}
