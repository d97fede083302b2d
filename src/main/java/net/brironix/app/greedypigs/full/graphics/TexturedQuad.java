/*
 * Draws a textured rectangle as a four-vertex strip from two native-order buffers. setCrop fills
 * the texture coordinates once, normalized against a fixed 256x512 size, and records the draw size
 * and layout mode. draw rebuilds the vertices only when the position or a setting has changed.
 * setTexture must run before draw, which binds the texture's id.
 */
package net.brironix.app.greedypigs.full.graphics;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public final class TexturedQuad extends Renderable {
	
	/**
	 * Set by setCrop. Modes 0 and 1 lift the lower corners by insets, mode 2 spans the full
	 * height, and any other value leaves every corner at 0.
	 */
	private int mode;
	
	private ByteBuffer texCoordBuffer;
	
	private ByteBuffer vertexBuffer;
	
	private float srcX;
	
	private float srcY;
	
	private float srcWidth;
	
	private float srcHeight;
	
	private float pixelX;
	
	private float pixelY;
	
	private float pixelWidth;
	
	private float pixelHeight;
	
	private float drawX;
	
	private float drawY;
	
	private float drawWidth;
	
	private float drawHeight;
	
	private int texWidth;
	
	private int texHeight;
	
	private float insetLeft;
	
	private float insetTop;
	
	private float insetRight;
	
	private float insetBottom;
	
	private RawResource texture;

	/**
	 * Starts true so the first draw builds the vertices; setCrop and setBounds set it again.
	 */
	private boolean dirty = true;

	public TexturedQuad() {


			// Uses the same platform check as ColorQuad, with 32 bytes per buffer for four 2D
			// points.
			if ("3".equals(Build.VERSION.SDK)) {
				texCoordBuffer = ByteBuffer.allocate(32);
			} else {
				texCoordBuffer = ByteBuffer.allocateDirect(32);
			}

			if ("3".equals(Build.VERSION.SDK)) {
				vertexBuffer = ByteBuffer.allocate(32);
			} else {
				vertexBuffer = ByteBuffer.allocateDirect(32);
			}

		texCoordBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer.order(ByteOrder.nativeOrder());
		this.srcX = 0.0F;
		this.srcY = 0.0F;
		this.srcWidth = 0.0F;
		this.srcHeight = 0.0F;
		this.pixelX = 0.0F;
		this.pixelY = 0.0F;
		this.pixelWidth = 0.0F;
		this.pixelHeight = 0.0F;
		this.drawX = 0.0F;
		this.drawY = 0.0F;
		this.drawWidth = 0.0F;
		this.drawHeight = 0.0F;
		this.texWidth = 0;
		this.texHeight = 0;
		this.insetLeft = 0.0F;
		this.insetTop = 0.0F;
		this.insetRight = 0.0F;
		this.insetBottom = 0.0F;
		this.texture = null;
	}

	@Override
	public final void draw(float x, float y) {
		float topLeftX;
		float topY;
		float topRightX;
		float bottomLeftY;
		float bottomLeftX;
		float topLeftY;
		float bottomRightY;
		float bottomRightX;
		float topRightY;
		// Vertices are rebuilt when the position, size, mode or insets change.
		if (dirty || (drawX != x) || (drawY != y)) {
			dirty = false;
			drawX = x;
			drawY = y;
			// Sizes are multiplied by ViewCamera.pixelScale around the center (x, y): with x=100,
			// drawWidth 40 and scale 1.5, the edges land at 70 and 130.
			float scale = ViewCamera.pixelScale;
			topLeftX = 0.0F;
			topRightX = 0.0F;
			topY = 0.0F;
			bottomLeftY = 0.0F;
			topLeftY = 0.0F;
			bottomLeftX = 0.0F;
			topRightY = 0.0F;
			bottomRightX = 0.0F;
			bottomRightY = 0.0F;
			switch(mode) {
			case 0:
				// In mode 0 the top edge sits at y + h/2, and the lower left and right corners sit
				// insetLeft and insetTop below it. With y=50, h=20, scale 1 and insetLeft 4, the
				// top is 60 and bottom-left y is 56.
				topLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				topY = this.drawY + (0.5F * this.drawHeight) * scale;
				topRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				bottomLeftY = this.drawY + (0.5F * this.drawHeight - this.insetLeft) * scale;
				bottomRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomRightY = this.drawY + (0.5F * this.drawHeight - this.insetTop) * scale;
				break;
			case 1:
				topLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				topY = this.drawY + (0.5F * this.drawHeight) * scale;
				topRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				// Mode 1 does the same with insetRight and insetBottom, since y - (insetRight -
				// h/2) equals y + h/2 - insetRight.
				bottomLeftY = this.drawY - (this.insetRight - 0.5F * this.drawHeight) * scale;
				bottomRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomRightY = this.drawY - (this.insetBottom - 0.5F * this.drawHeight) * scale;
				break;
			case 2:
				topLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				topY = this.drawY + (0.5F * this.drawHeight) * scale;
				topRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomLeftX = this.drawX - (0.5F * this.drawWidth) * scale;
				// Mode 2 ignores the insets and runs from y - h/2 to y + h/2.
				bottomLeftY = this.drawY - (0.5F * this.drawHeight) * scale;
				bottomRightX = this.drawX + (0.5F * this.drawWidth) * scale;
				bottomRightY = this.drawY - (0.5F * this.drawHeight) * scale;
				break;
			}
			topLeftY = topY;
			topRightY = topY;

			// The strip order is bottom-left, bottom-right, top-left, top-right, and the rewind
			// lets GL read from the first float.
			vertexBuffer.position(0);
			vertexBuffer.putFloat(bottomLeftX);
			vertexBuffer.putFloat(bottomLeftY);
			vertexBuffer.putFloat(bottomRightX);
			vertexBuffer.putFloat(bottomRightY);
			vertexBuffer.putFloat(topLeftX);
			vertexBuffer.putFloat(topLeftY);
			vertexBuffer.putFloat(topRightX);
			vertexBuffer.putFloat(topRightY);

			vertexBuffer.position(0);
		}

		GL10 gl = GlUtil.getGl();


		// texture is dereferenced here, so it must be set.
		GlUtil.bindTexture(texture.textureId);
		GlUtil.enableVertexArray();
		GlUtil.enableTexCoordArray();
		GlUtil.enableTexturing();
		gl.glVertexPointer(2, 5126, 0, vertexBuffer);// GL11.GL_FLOAT
		gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);// GL11.GL_FLOAT
		gl.glDrawArrays(5, 0, 4);// GL11.GL_TRIANGLE_STRIP;
	}

	public final void setBounds(float insetLeft, float insetTop,
			float insetRight, float insetBottom) {
		this.insetLeft = insetLeft;
		this.insetTop = insetTop;
		this.insetRight = insetRight;
		this.insetBottom = insetBottom;
		this.dirty = true;
	}

	public final void setCrop(float pixelX, float pixelY, float pixelWidth,
			float pixelHeight, float drawWidth, float drawHeight, int mode) {
		this.srcX = 0.0F;
		this.srcY = 0.0F;
		this.srcWidth = pixelX;
		this.srcHeight = 0.0F;
		this.pixelX = 0.0F;
		this.pixelY = pixelY;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
		this.texWidth = 256;
		this.texHeight = 512;
		this.mode = mode;
		this.drawWidth = drawWidth;
		this.drawHeight = drawHeight;
		this.dirty = true;
		// Each value is divided by the fixed texture size: pixelY 128 becomes 128/512 = 0.25, and
		// pixelWidth 64 becomes 64/256 = 0.25.
		float srcXNorm = this.srcX / this.texWidth;
		float srcYNorm = this.srcY / this.texHeight;
		float srcWidthNorm = this.srcWidth / this.texWidth;
		float srcHeightNorm = this.srcHeight / this.texHeight;
		float pixelXNorm = this.pixelX / this.texWidth;
		float pixelYNorm = this.pixelY / this.texHeight;
		float pixelWidthNorm = this.pixelWidth / this.texWidth;
		float pixelHeightNorm = this.pixelHeight / this.texHeight;

		// draw reads these eight floats as four 2D texture coordinates, paired in order with the
		// four vertices.
		texCoordBuffer.position(0);
		texCoordBuffer.putFloat(pixelXNorm);
		texCoordBuffer.putFloat(pixelYNorm);
		texCoordBuffer.putFloat(pixelWidthNorm);
		texCoordBuffer.putFloat(pixelHeightNorm);
		texCoordBuffer.putFloat(srcXNorm);
		texCoordBuffer.putFloat(srcYNorm);
		texCoordBuffer.putFloat(srcWidthNorm);
		texCoordBuffer.putFloat(srcHeightNorm);

		texCoordBuffer.position(0);
	}

	public final void setTexture(RawResource texture) {
		this.texture = texture;
	}

}
