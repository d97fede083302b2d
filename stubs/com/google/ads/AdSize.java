package com.google.ads;

/**
 * Stand-in for AdMob's ad size; a is the standard banner.
 */
public final class AdSize {
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
