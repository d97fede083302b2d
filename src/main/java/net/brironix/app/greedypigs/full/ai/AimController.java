/*
 * Turret-style behavior for a pig. Once its animator finishes sequence 9, it moves to sequence 10
 * and starts sequence 16 on the paired pig. From then on it fires arrows while sequence 10 plays.
 * Each time the cooldown runs out, it checks its target or finds a new one through findTarget,
 * which scans globals.enemies. It then plays the effect sound and spawns an arrow through
 * globals.factory into globals.entities, with a direction index taken from the angle to the
 * target. Nothing runs while rendering is paused, and setState must be called before update
 * because state is used without a null check.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

public class AimController extends Behavior
{
	private SpriteAnimator state;
	private net.brironix.app.greedypigs.full.core.Pig pairedPig;
	private net.brironix.app.greedypigs.full.core.Pig target;
	private int targetId;
	private net.brironix.app.greedypigs.full.hud.SoundHandle effect;
	private int cooldown;
	/**
	 * Only findTarget sets these, so they hold the target's position at the moment it was found.
	 * The arrow aims at this point even if the target has moved since.
	 */
	private float targetX, targetY;
	
	/**
	 * Picks the first living, visible, unshielded pig closer than the caller's range, in list
	 * order, not the nearest. Clears all target fields when none qualifies.
	 */
	private void findTarget( net.brironix.app.greedypigs.full.core.Pig caller )
	{
		net.brironix.app.greedypigs.full.core.ObjectList others = globals.enemies.getEntities();
		Object[] items = others.getItems();
		final int count = others.size();

		for( int i = 0; i < count; i++ )
		{
			net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)items[ i ];

			if( p != null && !p.isDead() && !p.isHidden() && !p.isShielded() )
			{				
				float dist = net.brironix.app.util.Geometry.distance(
					caller.getPosition().x, caller.getPosition().y,
					p.getPosition().x, p.getPosition().y );
				
				if( dist < caller.getRange() )
				{
					targetId = p.getId();
					target = p;
					targetX = p.getPosition().x;
					targetY = p.getPosition().y;
					return;
				}
			}			
		}
		
		// If we couldn't find any, clear the target...
		targetId = 0;
		targetX = targetY = 0;
		target = null;
	}

	@Override
	public final void update( float dt, Game o )
	{
		if ( !net.brironix.app.greedypigs.full.renderer.RenderState.isPaused() )
		{
			net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;
			
			if( state.getSequenceIndex() == 9 )
			{
				// Sequence 9 finished: switch to sequence 10 and start
				// sequence 16 on the paired pig...
				if( state.isFinished() )
				{
					state.restart( 10 );
					
					// The paired pig is optional; a null pig or one without a SpriteAnimator only
					// skips the sequence 16 restart.
					if( pairedPig != null )
					{
						SpriteAnimator as = (SpriteAnimator)pairedPig.getComponent( SpriteAnimator.class );

						if( as != null )
							as.restart( 16 );
					}
				}
			}

			if( state.getSequenceIndex() == 10 )
			{
				if( cooldown > 0 )
					cooldown--;
				
				if( cooldown <= 0 )
				{
					if( target == null || target.isDead() )
					{
						// No target, or the target is dead: find a new one...
						findTarget( p );
					}
					else if( targetId != target.getId() || target.isHidden() || target.isShielded() )
					{
						// Target changed its id or became invalid: re-acquire...
						findTarget( p );
					}
					else
					{
						// Re-acquire if the target left our range...
						float dist = net.brironix.app.util.Geometry.distance(
							p.getPosition().x, p.getPosition().y,
							target.getPosition().x, target.getPosition().y );
						
						if( dist >= p.getRange() )
							findTarget( p );
					}					

					// The cooldown counts updates, not time, and reloads even when the search
					// found nothing. With an attack delay of 3, the next check comes on the third
					// update after this one, spent in sequence 10.
					cooldown = p.getAttackDelay();
				
					if( target != null )
					{						
						globals.sound.playSound( effect );
						
						float sx = p.getPosition().x;
						float sy = p.getPosition().y;
						
						net.brironix.app.greedypigs.full.core.EntityFactory ef = globals.factory;
						net.brironix.app.greedypigs.full.core.EntityGroup group = globals.entities;
						
						// The sound has already played by this point, so a missing factory or
						// entity group, or a target that died, costs a sound with no arrow.
						if( ef != null && group != null && !target.isDead() )
						{
							net.brironix.app.greedypigs.full.core.Pig other = target;

							float sx2 = p.getPosition().x;
							float sy2 = p.getPosition().y;
							float dx = other.getPosition().x;
							float dy = other.getPosition().y;
							// Turns atan2's radians into degrees from -180 to 180. A target
							// straight along positive x (dy 0) gives 0.
							float angle = (float)Math.atan2( dy - sy2, dx - sx2 ) * 180;
							angle /= Math.PI;
							
							int dir = 0;
							
							// Splits the circle into eight 45-degree sectors centred on the axes;
							// an angle on a boundary such as 22.5 goes to the first branch that
							// matches. Each branch covers two opposite sectors, and the x or y
							// comparison picks one. Positive dx and dy (angle 45) gives 7, while
							// both negative (angle -135) gives 1.
							if( ( angle >= -22.5 && angle <= 22.5 ) ||
								( angle >= -180 && angle <= -157.5 ) ||
								( angle >= 157.5 && angle <= 180 ) )
							{
								dir = sx2 < dx ? 5 : 4;
							}
							else if( ( angle >= 22.5 && angle <= 67.5 ) ||
									 ( angle <= -112.5 && angle >= -157.5 ) )
							{
								dir = sx2 < dx ? 7 : 1;
							}
							else if( ( angle >= 67.5 && angle <= 112.5 ) ||
									 ( angle <= -67.5 && angle >= -112.5 ) )
							{
								// The vertical sectors compare y instead of x, since x barely
								// differs there. A larger target y gives 8, otherwise 3.
								dir = sy2 < dy ? 8 : 3;
							}
							else if( ( angle >= 112.5 && angle <= 157.5 ) ||
									 ( angle <= -22.5 && angle >= -67.5 ) )
							{
								// Here the opposite diagonals have dx of mixed sign: angle -45
								// (target x larger) gives 2, angle 135 gives 6.
								dir = sx2 < dx ? 2 : 6;
							}
							else 
							{ 
								dir = 1;
							}
							
							int arrowDir = 1;
							
							// Maps dir 1..8 to arrowDir 0..7, one less. For example, dir 5 for a
							// target straight along positive x becomes arrowDir 4.
							switch( dir )
							{
								case 1:
								{
									arrowDir = 0;							
								}
								break;
								case 2:
								{
									arrowDir = 1;							
								}
								break;
								case 3:
								{
									arrowDir = 2;							
								}
								break;
								case 4:
								{
									arrowDir = 3;							
								}
								break;
								case 5:
								{
									arrowDir = 4;							
								}
								break;
								case 6:
								{
									arrowDir = 5;							
								}
								break;
								case 7:
								{
									arrowDir = 6;							
								}
								break;
								case 8:
								{
									arrowDir = 7;							
								}
								break;
							}
							
							// The arrow starts 84 world units above the shooter and gets the id
							// and position saved when the target was found, plus references to
							// both pigs.
							group.add( ef.spawnArrow( sx,
												sy + 84,
												arrowDir,
												targetX,
												targetY,
												targetId,
												p,
												target ) );
						}
					}
				}
			}
		}
	}

	public final void setState( SpriteAnimator an )
	{
		state = an;
	}
	
	public final void setEffect( net.brironix.app.greedypigs.full.hud.SoundHandle r )
	{
		effect = r;
	}
	
	public final void setPairedPig( net.brironix.app.greedypigs.full.core.Pig e )
	{
		pairedPig = e;
	}

	@Override
	public final void reset()
	{
		super.reset();
		target = null;
		targetId = 0;
		effect = null;
		cooldown = 0;
		state = null;
		pairedPig = null;
		targetX = targetY = 0.0f;
	}
}
