/*
 * Leaves a fading afterimage behind a pig that has a trail. About every 0.1 units of dt it copies
 * the drawing state of the sprite in the pig's ShotEmitter slot into a four-entry ring of
 * TrailSegment. Every update it redraws all filled segments through pooled effect sprites, newest
 * brightest. It only sees a sprite if it runs after setEmitted fills the slot and before
 * ShotEmitter's update empties it, and the slot must hold a DrawableSprite.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.Pool;

public class TrailRenderer extends Behavior
{
	private final static int TRAIL_LENGTH = 4;

	private ShotEmitter trail;
	private TrailSegment[] segments;
	private int index;
	private int lastLayer;
	private float interval;
	private float elapsed;

	public TrailRenderer()
	{
		segments = new TrailSegment[ TRAIL_LENGTH ];

		for( int i = 0; i < TRAIL_LENGTH; i++ )
			segments[ i ] = new TrailSegment( this );

		reset();
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}

	@Override
	public final void update( float dt, Game o )
	{
		net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;

		// The ShotEmitter is found on first use, and the lookup repeats each update while the pig
		// has none.
		if( trail == null )
			trail = (ShotEmitter)p.getComponent( ShotEmitter.class );

		if( trail != null && p.hasTrail() )
		{
			elapsed += dt;

			// elapsed keeps growing while the slot is empty, so the first sprite to appear after a
			// gap is copied at once.
			if( elapsed > interval )
			{
				DrawableSprite s = (DrawableSprite)trail.getEmitted();

				if( s != null )
				{
					lastLayer = trail.getLayer();
					segments[ index ].source = s.getDrawer();
					segments[ index ].position.set( ( (net.brironix.app.greedypigs.full.core.Pig)o ).getPosition() );
					segments[ index ].mirrorX = s.isMirrorX();
					segments[ index ].mirrorY = s.isMirrorY();
					segments[ index ].scale = s.getScale();
					segments[ index ].angle = s.getAngle();
					segments[ index ].frame = s.getFrame();

					index = ( index + 1 ) % TRAIL_LENGTH;

					elapsed = 0.0f;
				}
			}

			// index is the next slot to write, so idx is the newest one. With index 1, the loop
			// visits slots 0, 3, 2, 1.
			int idx = index > 0 ? index - 1 : TRAIL_LENGTH - 1;
			RenderQueue rq = globals.renderQueue;
			Pool pointPool = globals.pointPool;

			for( int i = 0; i < TRAIL_LENGTH; i++ )
			{
				int slot = idx - i < 0 ? idx - i + TRAIL_LENGTH :
										 idx - i;

				TrailSegment ts = segments[ slot ];

				if( ts.source != null )
				{
					// Setup ageing for this segment in a copy'd sprite...
					DrawableSprite sprite = globals.drawPool.obtainEffect();
					sprite.setAngle( ts.angle );
					sprite.setMirror( ts.mirrorX, ts.mirrorY );
					sprite.setDrawer( ts.source );
					sprite.setScale( ts.scale );
					sprite.setFrame( ts.frame );

					// Older segments get a fainter tint...
					float alpha = ( TRAIL_LENGTH - i ) * 0.2f;

					// This gives 0.8, 0.6, 0.4 and 0.2 from newest to oldest.
					ts.colors[ 0 ] = alpha;
					ts.colors[ 1 ] = alpha;
					ts.colors[ 2 ] = alpha;
					ts.colors[ 3 ] = alpha;

					sprite.setTint( ts.colors );

					// Enqueue the shot sprite...
					Point p0 = (Point)pointPool.obtain();
					p0.x = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoXOffset( ts.position.x );
					p0.y = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoYOffset( ts.position.y );

					// Each older segment sorts one step lower, below the last emitter layer minus
					// its world y.
					rq.enqueue( sprite, p0, lastLayer - (int)ts.position.y - ( i + 1 ), true );
					pointPool.release( p0 );
				}
			}
		}
	}

	/**
	 * Does not clear lastLayer or segment colours; source is cleared so empty slots are skipped.
	 */
	@Override
	public final void reset()
	{
		for( int i = 0; i < TRAIL_LENGTH; i++ )
		{
			segments[ i ].source = null;
			segments[ i ].position.clear();
		}

		interval = 1f / 10f;
		trail = null;
		index = 0;
		elapsed = 0;
	}
}
