package net.brironix.app.greedypigs.full.core;

/**
 * ORIGIN is one shared mutable instance, so changing it changes it for every user.
 */
public final class Point extends Handle {
	
	public static final Point ORIGIN = new Point();
	public float posX;
	public float posY;		
	
	private Point() { this.set(0, 0); }
	
	/**
	 * Both coordinates start at 0. This is the public constructor, since the no-arg one is
	 * private.
	 */
	public Point(byte dummy) {}
	
	public final void add (float x, float y) {
		this.posX += x;
		this.posY += y;
	}
	
	public final void add (Point v) {
		this.posX += v.posX;
		this.posY += v.posY;
	}
	
	public final void set (float x, float y) {
		this.posX = x;
		this.posY = y;
	}
	
	public final void set (Point v) {
		this.posX = v.posX;
		this.posY = v.posY;
	}
	
	public final void clear () {
		this.set(0, 0);
	}
	
	@Override
	public final String toString() {
		return "x = " + posX + " y = " + posY;
	}
}
