package net.brironix.app.greedypigs.full.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The GL of the frame being drawn, set by the renderer on the GL thread, and the state calls the
 * drawables share. The bound texture is remembered so a repeated bind costs nothing; reset forgets
 * it when a new surface comes.
 */
public final class GlUtil {
	/**
	 * Every method that uses gl throws NullPointerException if it runs before setGl.
	 */
	private static GL10 gl;
	private static int boundTexture;

	public static GL10 getGl() {
		return gl;
	}

	public static void setGl(GL10 newGl) {
		gl = newGl;
	}

	public static void reset() {
		// After a new surface the old binding means nothing. -1 makes the next bindTexture reach
		// GL.
		boundTexture = -1;
	}

	public static void bindTexture(int textureId) {
		// The cache only knows binds made through here. A direct glBindTexture elsewhere leaves it
		// stale, and a later bind of the cached id is then skipped.
		if (textureId != boundTexture) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			boundTexture = textureId;
		}
	}

	public static void enableTexturing() {
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public static void disableTexture2D() {
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public static void enableVertexArray() {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public static void enableTexCoordArray() {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void disableTexCoordArray() {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * The crop rectangle glDrawTexfOES draws from: left, bottom, width, height in texels.
	 */
	public static void setCrop(int[] crop) {
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
	}

	/**
	 * Makes a new texture from the bitmap and returns its id. Only the GL thread may call it.
	 */
	public static int loadTexture(Bitmap bitmap) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		// Going through bindTexture keeps the cache in step. The parameters below apply to this
		// new texture.
		bindTexture(ids[0]);
		// Linear filtering without mipmaps, so only level 0 has to be uploaded.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping keeps texels from the opposite edge out of border samples.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// MODULATE multiplies texels by the current colour, so that colour tints and fades the
		// texture.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// Level 0, no border. The bitmap is left to the caller.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		return ids[0];
	}

	public static void deleteTexture(int textureId) {
		if (textureId == boundTexture) {
			// GL may hand this name out again. Forgetting it makes the next bind of a reused id
			// reach GL.
			boundTexture = -1;
		}
		gl.glDeleteTextures(1, new int[] { textureId }, 0);
	}
}
