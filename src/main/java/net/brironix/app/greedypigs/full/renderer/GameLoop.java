/*
 * Runs RenderState.frame repeatedly on its own thread, passing the seconds since the last frame.
 * pause, resume and stop change flags under this object's monitor, and run checks them between
 * frames.
 */
package net.brironix.app.greedypigs.full.renderer;

import android.os.SystemClock;

/**
 * The game thread: runs the controller's frames one after another. pause holds it between frames
 * until resume; stop ends it.
 */
public final class GameLoop implements Runnable {
	private final RenderState state;
	private boolean paused;
	private boolean running = true;
	private long lastTime;
	
	GameLoop(RenderState state) {
		this.state = state;
	}
	
	@Override
	public final void run() {
		this.lastTime = SystemClock.uptimeMillis();
		while (true) {
			synchronized (this) {
				// stop also ends the wait, because the loop exits once running is false and the
				// check below returns. An interrupt ends the thread too.
				while (this.paused && this.running) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!this.running) {
					return;
				}
			}
			long now = SystemClock.uptimeMillis();
			// The elapsed time is passed in seconds: 33 ms gives 0.033.
			this.state.frame((now - this.lastTime) / 1000.0F);
			this.lastTime = now;
		}
	}
	
	public final synchronized void pause() {
		this.paused = true;
	}
	
	public final synchronized void resume() {
		this.paused = false;
		// Restarting the clock keeps the time spent paused out of the first frame's delta.
		this.lastTime = SystemClock.uptimeMillis();
		notifyAll();
	}
	
	public final synchronized void stop() {
		this.running = false;
		notifyAll();
	}
}
