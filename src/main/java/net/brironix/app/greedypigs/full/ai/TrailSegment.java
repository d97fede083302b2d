/*
 * Snapshot of one copied sprite's drawing state and world position in TrailRenderer's four-slot
 * ring; a null source marks an empty slot.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.sprite.Level;
import net.brironix.app.greedypigs.full.core.Point;

final class TrailSegment
{
	final TrailRenderer owner;
	public int frame;	
	public Point position;
	public float scale;
	public float angle;
	public boolean mirrorX, mirrorY;
	public float[] colors;
	public Level source;

	TrailSegment( TrailRenderer r )
	{
		owner = r;
		position = new Point();
		colors = new float[ 4 ];
	}
}
