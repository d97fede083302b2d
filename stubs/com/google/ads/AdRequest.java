package com.google.ads;

/**
 * Stand-in for AdMob's ad request. No ad server exists here, so a request carries nothing.
 */
public final class AdRequest {
	public AdRequest() {
	}
}
