/*
 * Draws a direction arrow over the selected pig while it is in the MOVING state, during the
 * PRE_DRAW phase. The pig's world position is turned into isometric screen coordinates, and the
 * arrow is rotated by the pig's angle and queued at layer 4001. The texture loads once in the
 * constructor and stays across reset, which clears nothing.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.graphics.TexturedQuad2;
import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.halloween.R;

public class ArrowIndicator extends Behavior
{
	private Point position;
	private TexturedQuad2 shape;
	private net.brironix.app.greedypigs.full.render.RawResource texture;
	
	public ArrowIndicator()
	{
		position = new Point();
		shape = new TexturedQuad2();
		texture = globals.textures.load( R.raw.arrow_2 );
		
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}

	@Override
	public final void update( float dt, Game o )
	{
		net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;

		if( !p.isSelected() || p.getState() != Callback.MOVING )
			return;
				
		float sx  = p.getPosition().x;
		float sy  = p.getPosition().y;
		float px = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoXOffset( sx );
		float py = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoYOffset( sy );

		RenderQueue rq = globals.renderQueue;
		
	    shape.setRegion( 64.0f, 32.0f, -32.0f, 96.0f, 32.0f );
	    shape.setTexture( texture );
	    shape.setRotation( p.getAngle() );

		// The same quad and point are reused on every update, so each qualifying frame queues
		// exactly one arrow.
		position.set( px, py );

		rq.enqueue( shape, position, 4001, true );
	}
	
	@Override
	public final void reset()
	{
	}
}
