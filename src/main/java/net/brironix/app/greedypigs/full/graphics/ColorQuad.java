/*
 * Draws a flat, untextured rectangle as a four-vertex strip with an optional tint. setQuad writes
 * the corners into a native-order buffer and setColor turns the tint on. draw switches texturing
 * off, hands the buffer to GL, and then restores the blend function and color.
 */
package net.brironix.app.greedypigs.full.graphics;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.render.GlUtil;

public final class ColorQuad extends Renderable {
	
	private ByteBuffer vertexBuffer;
	
	private float alpha;
	private float red;
	private float blue;
	private float green;

	private boolean colorEnabled;

	public ColorQuad() {
		// An SDK string of "3" gets a heap buffer and every other platform level gets a direct
		// buffer; both hold 32 bytes, eight floats for four 2D corners.
		if ("3".equals(Build.VERSION.SDK)) {
			vertexBuffer = ByteBuffer.allocate(32);
		} else {
			vertexBuffer = ByteBuffer.allocateDirect(32);
		}
		vertexBuffer.order(ByteOrder.nativeOrder());
	}


	public final void disableColor() {
		this.colorEnabled = false;
	}

	public final void reset() {
		red = 0.0F;
		green = 0.0F;
		blue = 0.0F;
		alpha = 0.0F;
		colorEnabled = false;
	}


	@Override
	public final void draw(float x, float y) {
		GL10 gl = GlUtil.getGl();

		if (colorEnabled) {
			gl.glBlendFunc(770, 771);
			gl.glColor4f(red, green, blue, alpha);
		}
		GlUtil.disableTexture2D();
		GlUtil.disableTexCoordArray();
		GlUtil.enableVertexArray();
		gl.glVertexPointer(2, 5126, 0, vertexBuffer);
		gl.glDrawArrays(5, 0, 4);

		// Puts back a white color and the blend function (1, 771) that TextureImage.setupFrame
		// installs, so the tint does not carry over to later draws.
		if (colorEnabled) {
			gl.glBlendFunc(1, 771);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * The corners go in strip order (x1,y1), (x1,y2), (x2,y1), (x2,y2), and the rewind lets
	 * glVertexPointer read from the first float.
	 */
	public final void setQuad(float x1, float y1, float x2, float y2) {
		vertexBuffer.position(0);
		vertexBuffer.putFloat(x1);
		vertexBuffer.putFloat(y1);
		vertexBuffer.putFloat(x1);
		vertexBuffer.putFloat(y2);
		vertexBuffer.putFloat(x2);
		vertexBuffer.putFloat(y1);
		vertexBuffer.putFloat(x2);
		vertexBuffer.putFloat(y2);
		vertexBuffer.position(0);
	}

	public final void setColor(float[] color) {
		red = color[0];
		green = color[1];
		blue = color[2];
		alpha = color[3];
		colorEnabled = true;
	}

}
