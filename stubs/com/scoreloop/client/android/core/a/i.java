package com.scoreloop.client.android.core.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Scoreloop's RequestController, the base of the controllers the game uses. There is
 * no server: each request is answered from the scores kept in this run (b.r), and the answer reaches
 * the observer on the main thread, as the SDK's answers do.
 */
public abstract class i {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final n observer;

	i(n observer) {
		this.observer = observer;
	}

	/**
	 * Only success is ever reported here; the SDK also reports failed requests through a(i,
	 * Exception).
	 */
	final void answer() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				observer.a(i.this);
			}
		});
	}
}
