package net.brironix.app.greedypigs.full.core;

/**
 * A part of a game object. The object runs its components in ascending phase order.
 */
public abstract class Component extends Game {
	public int phase;
	
	public Component() {
		// The order is re-sorted only when the owner flushes, so a changed phase takes effect at
		// the next flush.
		this.phase = 0;
	}
	
	@Override
	public void reset() {
	}
}
