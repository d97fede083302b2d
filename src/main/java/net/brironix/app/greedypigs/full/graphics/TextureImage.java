/*
 * Draws a texture in screen space with the draw-texture extension call glDrawTexfOES, using a crop
 * rectangle handed to GlUtil. setupFrame and restoreFrame bracket a frame. setupFrame sets
 * blending, an orthographic projection scaled by the camera zoom, the viewport and a cleared
 * screen, and pushes both matrix stacks. Every setupFrame therefore needs a matching restoreFrame.
 */
package net.brironix.app.greedypigs.full.graphics;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public class TextureImage extends Renderable {

	private int height;

	private int[] crop;

	private int originX;

	private int originY;

	private int width;

	private float alpha;

	private RawResource texture;

	public TextureImage(RawResource texture) {
		this.texture = texture;
		originX = 0;
		originY = 0;
		crop = new int[4];
		width = 0;
		height = 0;
		alpha = 1.0F;
		// The crop starts all zero until setOrigin fills it.
		setCrop(0, 0, 0);
	}

	// Crop rectangle; the negative height flips the texture vertically.
	private void setCrop(int cropTop, int cropWidth, int cropHeight) {
		crop[0] = 0;
		crop[1] = cropTop;
		crop[2] = cropWidth;
		crop[3] = -cropHeight;
	}

	public static void setupFrame(GL10 gl) {
		gl.glShadeModel(7424);
		gl.glEnable(3042);
		gl.glBlendFunc(1, 771);
		gl.glColor4x(65536, 65536, 65536, 65536);
		gl.glMatrixMode(5889);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// The projection edges are the view bounds times zoom, but the viewport uses the unscaled
		// bounds, so a zoom of 2 shows twice the world width and height in the same pixels.
		float left = (ViewCamera.viewLeft * ViewCamera.zoom);
		float right = (ViewCamera.viewRight * ViewCamera.zoom);
		float top = (ViewCamera.viewTop * ViewCamera.zoom);
		float bottom = (ViewCamera.viewBottom * ViewCamera.zoom);
		gl.glOrthof(left, right, top, bottom, 0.0F, 1.0F);
		gl.glViewport((int)ViewCamera.viewLeft, (int)ViewCamera.viewTop, (int)ViewCamera.viewWidth, (int)ViewCamera.viewHeight);
		gl.glMatrixMode(5888);
		gl.glPushMatrix();
		gl.glEnable(3553);
		gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		gl.glClear(16384);
	}

	/**
	 * Pops both matrix stacks that setupFrame pushed.
	 */
	public static void restoreFrame(GL10 gl) {
		gl.glDisable(3553);
		gl.glDisable(3042);
		gl.glMatrixMode(5889);
		gl.glPopMatrix();
		gl.glMatrixMode(5888);
		gl.glPopMatrix();
	}

	public void reset() {
		texture = null;
		width = 0;
		height = 0;
		alpha = 1.0F;
	}

	@Override
	public void draw(float x, float y) {
		GL10 gl = GlUtil.getGl();
		RawResource r = this.texture;

		if ((gl != null) && (r != null)) {
			assert (r.loaded == true);

			int i = (int) x;
			int j = (int) y;
			float alpha = this.alpha;
			float originX = this.originX;
			float originY = this.originY;
			float width = this.width;
			float height = this.height;
			// When a width is set, the draw is skipped if the point falls outside 0..width or
			// 0..height (the origin extends the lower limit below zero), if alpha is 0, or if the
			// texture is not loaded. A width of 0 never culls.
			boolean culled = (width > 0.0F)
					&& ((i + originX < 0.0F) || (i > width)
					|| (j + originY < 0.0F) || (j > height)
					|| (alpha == 0.0F) || (!r.loaded));
			if (!culled) {
				GlUtil.bindTexture(r.textureId);
				GlUtil.setCrop(this.crop);
				// Partial alpha scales all four color channels equally, and the color returns to
				// white afterwards.
				if (alpha < 1.0F) {
					gl.glColor4f(alpha, alpha, alpha, alpha);
				}
				((GL11Ext)gl).glDrawTexfOES(i, j, getDepth(), originX, originY);
				if (alpha < 1.0F) {
					gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
		}
	}


	public final void setOriginX(int originX) {
		this.originX = originX;
	}
	public final void setSize(int width, int height) {
		this.height = height;
		this.width = width;
	}
	public final void setTexture(RawResource texture) {
		this.texture = texture;
	}
	@Override
	public final RawResource getTexture() {
		return texture;
	}
	public final int getOriginX() {
		return originX;
	}
	public final void setOriginY(int originY) {
		this.originY = originY;
	}
	/**
	 * Setting both origins also rebuilds the crop, passing originY as top and height and originX
	 * as width. setOriginX and setOriginY alone leave the crop as it was.
	 */
	public final void setOrigin(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		setCrop(originY, originX, originY);
	}
}
