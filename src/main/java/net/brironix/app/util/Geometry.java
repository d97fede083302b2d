package net.brironix.app.util;

import java.util.Random;

import android.graphics.RectF;

/**
 * Distance and area tests in world units. In the side tests, up is toward smaller y.
 */
public final class Geometry {
	private static final Random random = new Random();
	
	private Geometry() {}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * A random index in [0, count), or 0 when count is not positive.
	 */
	public static int pickIndex(int count) {
		// Random.nextInt throws for a bound that is not positive, hence the guard.
		return count > 0 ? random.nextInt(count) : 0;
	}
	
	/**
	 * Whether (px, py) lies in the box of the given width and height centred on (cx, cy).
	 */
	public static boolean isInRect(float px, float py, float cx, float cy, float width, float height) {
		// Points on the edge count as inside.
		return Math.abs(px - cx) <= width / 2.0f && Math.abs(py - cy) <= height / 2.0f;
	}
	
	/**
	 * Rectangles given as left, right, top, bottom, where top is the larger y.
	 */
	public static boolean rectsOverlap(float left1, float right1, float top1, float bottom1,
			float left2, float right2, float top2, float bottom2) {
		// Strict tests: boxes that only touch do not overlap.
		return left1 < right2 && left2 < right1 && bottom1 < top2 && bottom2 < top1;
	}
	
	public static boolean contains(float x, float y, RectF rect) {
		return rect.contains(x, y);
	}
	
	/**
	 * The strip above (cx, cy): extentY long, extentX wide and centred on cx.
	 */
	public static boolean inUpArea(float px, float py, float cx, float cy, float extentY, float extentX) {
		// Edges count as inside; extentX is the full width, so half of it lies on each side of cx.
		return py <= cy && cy - py <= extentY && Math.abs(px - cx) <= extentX / 2.0f;
	}
	
	/**
	 * The strip below (cx, cy), toward larger y, with the same extents as inUpArea.
	 */
	public static boolean inDownArea(float px, float py, float cx, float cy, float extentY, float extentX) {
		return py >= cy && py - cy <= extentY && Math.abs(px - cx) <= extentX / 2.0f;
	}
	
	/**
	 * The strip left of (cx, cy): extentX long, extentY high and centred on cy.
	 */
	public static boolean inLeftArea(float px, float py, float cx, float cy, float extentY, float extentX) {
		// Takes extentY before extentX, like the vertical tests, though here extentX is the
		// length.
		return px <= cx && cx - px <= extentX && Math.abs(py - cy) <= extentY / 2.0f;
	}
	
	public static boolean inRightArea(float px, float py, float cx, float cy, float extentY, float extentX) {
		return px >= cx && px - cx <= extentX && Math.abs(py - cy) <= extentY / 2.0f;
	}
}
