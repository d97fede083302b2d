package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

/**
 * Plays sequence 0 then 1; after 1 ends, clears the pig's life when any living pig is within 40
 * units.
 */
public class IdleWaker extends Behavior
{
	public IdleWaker()
	{
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}
	
	@Override
	public final void update( float dt, Game o )
	{
		net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;
		SpriteAnimator as = (SpriteAnimator)p.getComponent( SpriteAnimator.class );

		if( as.getSequenceIndex() == 0 )
		{
			// When sequence 0 is finished, switch to sequence 1...
			if( as.isFinished() )
				as.restart( 1 );
		}
		else if( as.getSequenceIndex() == 1 )
		{
			// When sequence 1 is finished, reset the life if any living
			// entity is close by...
			if( as.isFinished() )
			{
				net.brironix.app.greedypigs.full.core.ObjectList others = globals.enemies.getEntities();
				Object[] items = others.getItems();
				final int count = others.size();

				for( int i = 0; i < count; i++ )
				{
					// Every entity is cast to a pig and dereferenced, so the list must hold no
					// nulls or non-pig entries.
					net.brironix.app.greedypigs.full.core.Pig other = (net.brironix.app.greedypigs.full.core.Pig)items[ i ];

					if( other.isDead() )
						continue;
					
					float dist =
						net.brironix.app.util.Geometry.distance(
							p.getPosition().x, p.getPosition().y,
							other.getPosition().x, other.getPosition().y );
					
					if( dist < 40 )
					{
						p.life = 0;
					}				
				}			
			}
		}
	}

	@Override
	public final void reset()
	{
	}
}
