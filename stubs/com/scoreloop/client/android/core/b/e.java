package com.scoreloop.client.android.core.b;

import android.content.Context;

/**
 * Stand-in for Scoreloop's Client. There is no server to connect to: the client only opens this
 * run's session (r), which keeps the scores submitted.
 */
public final class e {
	private final r session;

	public e(Context context, String gameSecret) {
		this.session = r.a();
	}
}
