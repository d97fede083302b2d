package net.brironix.app.greedypigs.full.core;

/**
 * The level's snowfall; removing a snow entity stops it.
 */
public final class Snow extends Game {
	public boolean falling;
	
	public final void stop() { this.falling = false; }
	
	@Override
	public final void reset() { this.falling = false; }
}
