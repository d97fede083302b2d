package net.brironix.app.greedypigs.full.core;

/**
 * The owner an object is handed back to when it is no longer used.
 */
public interface Recycler {
	public void release(Object object);
}
