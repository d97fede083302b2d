package net.brironix.app.greedypigs.full.core;

/**
 * The level's size in world units. The camera's scroll and the board's cells are measured
 * against it.
 */
public final class PlayField extends Handle {
	private final float width;
	private final float height;
	
	public PlayField(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	public final float getWidth() { return this.width; }
	public final float getHeight() { return this.height; }
}
