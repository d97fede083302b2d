/*
 * Base for updatable game nodes, sharing the selected pig, globals and camera as static state.
 * update does nothing unless overridden.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.hud.ViewCamera;

public abstract class Game extends Handle {
	public static Pig selectedPig;
	public static Globals globals = new Globals();
	public static ViewCamera camera;
	public void update(float delta, Game parent) {}
	public abstract void reset();
}
