package net.brironix.app.greedypigs.full.renderer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game's GL view, inflated from the main layout. a(renderer) starts drawing with the renderer;
 * a() and b() pause and resume it with the activity.
 */
public final class GLSurfaceView extends android.opengl.GLSurfaceView {
	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void a(Renderer renderer) {
		setRenderer(renderer);
	}

	public final void a() {
		onPause();
	}

	public final void b() {
		onResume();
	}
}
