/*
 * Draws an amount as floating text at its entity each update and moves the entity one world unit
 * up in y, so the text rises. setReward and setType choose the string. Money and people amounts
 * get their own prefix pairs. Any other reward shows a plain number when added and a "b"-prefixed
 * one when subtracted. A type left at INVALID by reset draws nothing and does not move.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

public class FloatingTextEffect extends Behavior
{
	private int amount;
	private ChangeType type;
	private RewardType reward;

	public FloatingTextEffect()
	{
		reset();
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}

  	/**
  	 * Moves one unit per update, not per second, and holds still while rendering is locked or
  	 * paused.
  	 */
  	private static void applyChange( net.brironix.app.greedypigs.full.core.Pig p )
	{
		if( !net.brironix.app.greedypigs.full.renderer.RenderState.isLocked() &&
			!net.brironix.app.greedypigs.full.renderer.RenderState.isPaused() )
		{
			p.getPosition().y += 1;
		}
	}

	@Override
	public final void update( float dt, Game o )
	{
		net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;

		// The text sits 48 world units above the entity before the isometric conversion.
		float sx = p.getPosition().x,
			  sy = p.getPosition().y + 48;

		float px = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoXOffset( sx );
		float py = net.brironix.app.greedypigs.full.core.TileGrid.worldToIsoYOffset( sy );

		net.brironix.app.greedypigs.full.assets.SpriteDrawer.setLayer( 6900 );
		
		if ( reward == RewardType.MONEY )
		{
			if ( type == ChangeType.ADD )
			{
				// For amount 25 this draws "ca25". The first argument is 14 in every ADD branch
				// and 15 in every MINUS branch.
				net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawTextEx(
					14,
					"c"+"a" + Integer.toString( amount ),
					px, py,
					17,
					20, 30, true );
				
				applyChange( p );
			}
			else if ( type == ChangeType.MINUS )
			{
				net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawTextEx(
						15,
						"c"+"b" + Integer.toString( amount ),
						px, py,
						17,
						20, 30, true );
				
			  	applyChange( p );
			}
		}
		else if (  reward == RewardType.PEOPLE )
		{
			if ( type == ChangeType.ADD )
			{
				net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawTextEx(
					14,
					"d"+"a" + Integer.toString( amount ),
					px, py,
					17,
					20, 30, true );
				
				applyChange( p );
			}
			else if ( type == ChangeType.MINUS )
			{
				net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawTextEx(
						15,
						"d"+"b" + Integer.toString( amount ),
						px, py,
						17,
						20, 30, true );
				
			  	applyChange( p );
			}
		}
		else
		{
			if ( type == ChangeType.ADD )
			{
			  	net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawNumber(
			  		14,
			  		amount,
			  		px, py,
			  		17,
			  		20, 30, true );

			  	applyChange( p );
			}
			else if ( type == ChangeType.MINUS )
			{
				net.brironix.app.greedypigs.full.assets.SpriteDrawer.drawTextEx(
					15,
					"b" + Integer.toString( amount ),
					px, py,
					17,
					20, 30, true );
				
			  	applyChange( p );
			}
		}
	}

	public final void setAmount( int i )
	{
		amount = i;
	}

	public final void setType( ChangeType t )
	{
		type = t;
	}

	public final void setReward( RewardType r )
	{
		reward = r;
	}

	@Override
	public final void reset()
	{
		amount = 0;
		type = ChangeType.INVALID;
		reward = RewardType.INVALID;
	}
}
