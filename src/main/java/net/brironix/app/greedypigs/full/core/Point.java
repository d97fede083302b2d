/*
 * Mutable two-float vector with in-place add, set and clear. ORIGIN is one shared static instance,
 * so a write to it is seen by every user.
 */
package net.brironix.app.greedypigs.full.core;

public final class Point extends Handle {
	
	public static final Point ORIGIN = new Point();
	public float x;
	public float y;		
	
	public Point() { this.set(0, 0); }
	
	/**
	 * Both coordinates start at 0.
	 */
	public Point(byte dummy) {}
	
	public final void add (float x, float y) {
		this.x += x;
		this.y += y;
	}
	
	public final void add (Point v) {
		this.x += v.x;
		this.y += v.y;
	}
	
	public final void set (float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public final void set (Point v) {
		this.x = v.x;
		this.y = v.y;
	}
	
	public final void clear () {
		this.set(0, 0);
	}
	
	@Override
	public final String toString() {
		// Formats as x = 1.0 y = 2.0 for a point at (1, 2).
		return "x = " + x + " y = " + y;
	}
}
