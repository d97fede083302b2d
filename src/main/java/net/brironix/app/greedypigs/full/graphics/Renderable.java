/*
 * Serves as the base for anything the renderer draws at a position. Subclasses implement draw,
 * while the base keeps a depth and a Recycler owner. It also gives defaults for touch testing (an
 * on-screen check via ViewCamera) and for the texture (none).
 */
package net.brironix.app.greedypigs.full.graphics;

import net.brironix.app.greedypigs.full.core.Handle;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.Recycler;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public abstract class Renderable extends Handle {

	
	public abstract void draw(float x, float y);	

	public boolean checkTouch(Point p) {
		return ViewCamera .isOnScreen(p);
	}	
	
	public RawResource getTexture() {
		return null;
	}

	public final float getDepth() {
		return depth;
	}
	private float depth;
	protected final void setDepth(float depth) {
		this.depth = depth;
	}
	public final void setOwner(Recycler owner) {
		this.owner = owner;
	}
	public final Recycler getOwner() {
		return owner;
	}
	private Recycler owner;
}
