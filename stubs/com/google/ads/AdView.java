package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for AdMob's banner view: a real View that shows nothing. Requests go nowhere, so its
 * listener is never called.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	public void a(AdRequest request) {
		// No ad server here: the request goes nowhere and no ad arrives.
	}
}
