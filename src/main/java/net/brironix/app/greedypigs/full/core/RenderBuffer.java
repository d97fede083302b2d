package net.brironix.app.greedypigs.full.core;

import java.util.Comparator;

import net.brironix.app.greedypigs.full.hud.RenderRequest;

/**
 * One frame's draw requests, put in layer order when the frame is committed.
 */
public final class RenderBuffer extends Actor {
	private static final Comparator LAYER_ORDER = new Comparator() {
		@Override
		public int compare(Object first, Object second) {
			// The lower layer sorts first. Integer.compare cannot overflow, as a subtraction of
			// extreme layers could.
			return Integer.compare(((RenderRequest) first).layer, ((RenderRequest) second).layer);
		}
	};
	
	public RenderBuffer() {
		super(1024, LAYER_ORDER);
	}
}
