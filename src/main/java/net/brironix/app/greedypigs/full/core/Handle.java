package net.brironix.app.greedypigs.full.core;

/**
 * Root of the engine's objects.
 */
public class Handle {
	public Handle() {}
}
