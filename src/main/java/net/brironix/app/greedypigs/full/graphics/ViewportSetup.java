/*
 * When drawn, loads a fresh orthographic projection from bounds and sets the GL viewport from an
 * integer rectangle, then leaves the modelview matrix selected. It loads rather than pushes, so
 * unlike TextureImage.setupFrame there is nothing to pop.
 */
package net.brironix.app.greedypigs.full.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.render.GlUtil;

public final class ViewportSetup extends Renderable {

	private RectF bounds;
	
	private Rect viewport;

	public ViewportSetup() {
		bounds = new RectF();
		viewport = new Rect();
	}

	@Override
	public final void draw(float x, float y) {
		GL10 gl = GlUtil.getGl();

		gl.glMatrixMode(5889);
		gl.glLoadIdentity();
		gl.glOrthof(bounds.left, bounds.right, bounds.top, bounds.bottom, 0.0F, 1.0F);
		gl.glViewport(this.viewport.left, this.viewport.top,
				this.viewport.width(), this.viewport.height());
		gl.glMatrixMode(5888);
	}

	public final void setBounds(float left, float top, float right, float bottom) {
		bounds.set(left, top, right, bottom);
	}

	/**
	 * The int casts truncate the coordinates toward zero, and right and bottom are edges, so
	 * width() is right minus left.
	 */
	public final void setViewport(float left, float top, float right, float bottom) {
		viewport.set((int) left, (int) top, (int) right, (int) bottom);
	}

}
