package net.brironix.app.greedypigs.full.graphics;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

/**
 * Draws a texture region straight to the screen with the draw-texture extension, using a crop
 * rectangle.
 */
public class TextureImage extends Renderable {

	private int height;

	private int[] offsets;

	private int originX;

	private int originY;

	private int width;

	private float alpha;

	private RawResource texture;

	public TextureImage(RawResource texture) {
		this.texture = texture;
		originX = 0;
		originY = 0;
		offsets = new int[4];
		width = 0;
		height = 0;
		alpha = 1.0F;
		setOffsets(0, 0, 0);
	}

	// Crop rectangle; the negative height flips the texture vertically.
	private void setOffsets(int cropTop, int cropWidth, int cropHeight) {
		offsets[0] = 0;
		offsets[1] = cropTop;
		offsets[2] = cropWidth;
		offsets[3] = -cropHeight;
	}

	/**
	 * Sets blending, an orthographic projection scaled by the camera zoom, the viewport and a
	 * cleared colour buffer before drawing.
	 */
	public static void setupFrame(GL10 gl) {
		gl.glShadeModel(7424);
		gl.glEnable(3042);
		gl.glBlendFunc(1, 771);
		gl.glColor4x(65536, 65536, 65536, 65536);
		gl.glMatrixMode(5889);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		float f1 = (ViewCamera.viewLeft * ViewCamera.zoom);
		float f2 = (ViewCamera.viewRight * ViewCamera.zoom);
		float f3 = (ViewCamera.viewTop * ViewCamera.zoom);
		float f4 = (ViewCamera.viewBottom * ViewCamera.zoom);
		gl.glOrthof(f1, f2, f3, f4, 0.0F, 1.0F);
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

		// Does nothing without a GL context or a texture.
		if ((gl != null) && (r != null)) {
			assert (r.loaded == true);

			int i = (int) x;
			int j = (int) y;
			float a = this.alpha;
			float o1 = this.originX;
			float o2 = this.originY;
			float w1 = this.width;
			float w2 = this.height;
			// Culling applies only once a positive width is set; then points outside the size, a
			// zero alpha or an unloaded texture skip the draw.
			boolean v = (w1 > 0.0F)
					&& ((i + o1 < 0.0F) || (i > w1)
					|| (j + o2 < 0.0F) || (j > w2)
					|| (a == 0.0F) || (!r.loaded));
			if (!v) {
				GlUtil.bindTexture(r.textureId);
				GlUtil.setCrop(this.offsets);
				if (a < 1.0F) {
					gl.glColor4f(a, a, a, a);
				}
				((GL11Ext)gl).glDrawTexfOES(i, j, getDepth(), o1, o2);
				if (a < 1.0F) {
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
	 * Also rebuilds the crop rectangle from the new origin values.
	 */
	public final void setOrigin(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		setOffsets(originY, originX, originY);
	}
}
