/*
 * Single slot that holds a renderable another behavior creates each frame through setEmitted; this
 * behavior uses it up in the DRAW phase. Once the renderable is queued the slot is emptied, so
 * each one is queued at most once. One that fails the visibility check is recycled if it has an
 * owner, and otherwise stays for the next update. DARKFIRE pigs test the camera view; other types
 * ask the renderable itself through checkTouch.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.PoolManager;

// Queues the emitted renderable for drawing at the owner's position, or
// frees it when it can't be drawn...
public class ShotEmitter extends Behavior
{
	private net.brironix.app.greedypigs.full.graphics.Renderable emitted;
	private int layer;
	private boolean useOffset;
	private boolean offsetPending;
	private Point drawPos;
	private Point drawOffset;
	
	public ShotEmitter()
	{
		phase = UpdatePhase.DRAW.ordinal();
		
		// Both points are created before reset runs below, because reset clears drawOffset.
		drawPos = new Point();
		drawOffset = new Point();
		
		reset();
	}
	
	public final net.brironix.app.greedypigs.full.graphics.Renderable getEmitted()
	{
		return emitted;
	}

	@Override
	public final void update( float dt, Game o )
	{
		if ( emitted == null )
			return;
		
		RenderQueue rq = globals.renderQueue;

    	if ( rq != null )
    	{
    		// drawOffset is added as an offset to the owner's position.
    		drawPos.set( ( (net.brironix.app.greedypigs.full.core.Pig)o ).getPosition() );
    		drawPos.add( drawOffset );
    		
    		// With useOffset off, the world position is queued as it is and no y is subtracted
    		// from the layer.
    		if ( useOffset )
    		{
    			drawPos.x = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoXOffset(
    				drawPos.x );
    			
    			drawPos.y = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoYOffset(
    				drawPos.y );
    		}
    		
    		boolean add = false;

    		if ( ( (net.brironix.app.greedypigs.full.core.Pig)o ).getType() == EntityType.DARKFIRE )
    		{
    			add = net.brironix.app.greedypigs.full.hud.ViewCamera.isOnScreen(
    				drawPos );
    		}
    		else
    		{
    			add = emitted.checkTouch( drawPos );
    		}

    		if ( add )
    		{
    			int offset = 0;

    			// When both flags are set, the owner's world y is subtracted from the sort layer
    			// so lower pigs sort differently.
    			if ( useOffset && offsetPending )
    				offset = (int)( ( (net.brironix.app.greedypigs.full.core.Pig)o ).getPosition().y );

    			// For example, layer 5000 with world y 120 queues at 4880. After clearOffset, the
    			// plain layer 5000 is used until reset sets offsetPending again.
    			rq.enqueue(
    				emitted,
    				drawPos,
    				layer - offset,
    				useOffset );
    			
    			emitted = null;
    		}
    		else if ( emitted.getOwner() != null )
    		{
    			PoolManager.recycleEntity( emitted );
    			emitted = null;
    		}
    	}
	}
	
	public final void setEmitted( net.brironix.app.greedypigs.full.graphics.Renderable s )
	{
		emitted = s;
	}
	
	public final void setLayer( int d )
	{
		layer = d;
	}
	
	public final int getLayer()
	{
		return layer;
	}
	
	public final void setUseOffset( boolean b )
	{
		useOffset = b;
	}
	
	public final void clearOffset()
	{
		offsetPending = false;
	}
	
	@Override
	public final void reset()
	{
		layer = 0;
		useOffset = offsetPending = true;
		
		drawOffset.clear();
		
		// A renderable still waiting at reset is recycled rather than dropped.
		if ( emitted != null )
		{
			PoolManager.recycleEntity( emitted );
			emitted = null;
		}
	}
}
