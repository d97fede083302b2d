package net.brironix.app.greedypigs.full.renderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.core.Actor;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.graphics.TextureImage;
import net.brironix.app.greedypigs.full.hud.RenderRequest;
import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;

/**
 * Draws, on the GL thread, the buffer of render requests the game thread last handed over, in the
 * layer order the buffer was committed in. setBuffer waits until the buffer it replaces has been
 * drawn and is no longer being drawn, so the game thread recycles only drawn buffers; pause
 * releases such a waiter.
 */
public final class Renderer implements android.opengl.GLSurfaceView.Renderer {
	private final ResourceLoader textures;
	private final Object lock = new Object();
	private Actor buffer;
	private boolean drawn;
	private boolean drawing;
	private boolean paused;

	public Renderer(ResourceLoader textures) {
		this.textures = textures;
	}

	/**
	 * Called on the game thread; null leaves nothing to draw.
	 */
	public final void setBuffer(Actor buffer) {
		synchronized (lock) {
			// Waits while a frame is drawing, or while the current buffer is undrawn and the
			// renderer is not paused; a null current buffer never waits.
			while (drawing || (!paused && this.buffer != null && !drawn)) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					// When interrupted, the buffer is replaced without waiting.
					break;
				}
			}
			this.buffer = buffer;
			drawn = false;
		}
	}

	public final void pause() {
		synchronized (lock) {
			// Stays true until the next drawn frame, so setBuffer does not wait on a surface that
			// is not drawing.
			paused = true;
			lock.notifyAll();
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GlUtil.setGl(gl);
		GlUtil.reset();
		// The new context has none of the old textures.
		textures.invalidateAll();
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		GlUtil.setGl(gl);
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		Actor current;
		synchronized (lock) {
			paused = false;
			current = buffer;
			drawing = true;
		}
		try {
			GlUtil.setGl(gl);
			textures.uploadPending();
			TextureImage.setupFrame(gl);
			if (current != null) {
				ObjectList requests = current.getEntities();
				Object[] items = requests.getItems();
				int count = requests.size();
				for (int i = 0; i < count; i++) {
					RenderRequest request = (RenderRequest) items[i];
					request.image.draw(request.x, request.y);
				}
			}
			TextureImage.restoreFrame(gl);
		} finally {
			synchronized (lock) {
				drawing = false;
				// Only the buffer that was drawn counts as drawn; one swapped in meanwhile waits
				// for its own frame.
				if (current == buffer) {
					drawn = true;
				}
				lock.notifyAll();
			}
		}
	}
}
