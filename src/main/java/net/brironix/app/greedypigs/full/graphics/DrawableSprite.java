/*
 * Holds the per-sprite settings (drawer, frame, mirroring, scale and tint) and draws by delegating
 * to its Level drawer. When a tint is set, the call is wrapped in a GL color change. The
 * constructor calls reset, so a new instance starts in the same state as a recycled one.
 */
package net.brironix.app.greedypigs.full.graphics;

import net.brironix.app.greedypigs.full.sprite.Level;
import net.brironix.app.greedypigs.full.render.GlUtil;

public final class DrawableSprite extends Renderable {

	public DrawableSprite() {
		reset();
	}

	/**
	 * Frame -1 and a null drawer mark an unset sprite; draw dereferences drawer, so setDrawer must
	 * run before draw.
	 */
	public final void reset() {
		this.mirrorX = false;
		this.mirrorY = false;
		this.drawer = null;
		this.frame = -1;
		this.scale = 1.0F;
		this.angle = 0.0F;
		this.tint = WHITE;
		this.tinted = false;
	}

	@Override
	public final void draw(float x, float y) {
		if (tinted) {
			GlUtil.getGl().glColor4f(tint[0], tint[1], tint[2], tint[3]);
		}
		drawer.draw(frame, x, y, mirrorX, mirrorY, scale);
		// Returns the GL color to opaque white so the tint does not leak into whatever draws next.
		if (tinted) {
			GlUtil.getGl().glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	private Level drawer;

	private int frame;

	private boolean mirrorX;

	private boolean mirrorY;

	private float scale;

	private float angle;

	private float[] tint;

	private boolean tinted;

	/**
	 * The colors are RGBA arrays for setTint, which stores the reference it is given, so changing
	 * an array's contents changes every sprite tinted with it.
	 */
	public static final float[] CYAN_HALF = { 0.0F, 1.0F, 1.0F, 0.5F };

	public static final float[] PINK_SOFT = { 255.0F, 0.0F, 192.0F, 0.6F };

	public static final float[] BLACK_HALF = { 0.0F, 0.0F, 0.0F, 0.5F };

	public static final float[] BLACK = { 0.0F, 0.0F, 0.0F, 1.0F };

	public static final float[] GREEN = { 0.0F, 1.0F, 0.0F, 1.0F };

	public static final float[] WHITE = { 1.0F, 1.0F, 1.0F, 1.0F };

	public static final float[] WHITE_FAINT = { 1.0F, 1.0F, 1.0F, 0.1F };

	public static final float[] WHITE_HALF = { 1.0F, 1.0F, 1.0F, 0.5F };

	public static final float[] WHITE_SOFT = { 1.0F, 1.0F, 1.0F, 0.6F };


	public final void setDrawer(Level d) {
		drawer = d;
	}


	public final void setFrame(int frame) {
		this.frame = frame;
	}

	public final void setMirror(boolean mirror_x, boolean mirror_y) {
		this.mirrorX = mirror_x;
		this.mirrorY = mirror_y;
	}

	public final void setTint(float[] t) {
		this.tint = t;
		this.tinted = true;
	}

	public final void setAngle(float angle) {
		this.angle = angle;
	}
	public final void setScale(float scale) {
		this.scale = scale;
	}
	public final Level getDrawer() {
		return drawer;
	}
	public final float getAngle() {
		return angle;
	}
	public final int getFrame() {
		return frame;
	}

	public final boolean isMirrorX() {
		return mirrorX;
	}

	public final boolean isMirrorY() {
		return mirrorY;
	}
	public final float getScale() {
		return scale;
	}
}
