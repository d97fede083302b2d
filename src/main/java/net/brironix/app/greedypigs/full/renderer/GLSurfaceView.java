package net.brironix.app.greedypigs.full.renderer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game's GL view, inflated from the main layout.
 */
public final class GLSurfaceView extends android.opengl.GLSurfaceView {
	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
