package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

/**
 * Clears the pig's life once its animator finishes sequence 4; other sequences are ignored.
 */
public class StateReset extends Behavior
{
	public StateReset()
	{
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}
	
	@Override
	public final void update( float dt, Game o )
	{
		net.brironix.app.greedypigs.full.core.Pig p = (net.brironix.app.greedypigs.full.core.Pig)o;
		// The pig must carry a SpriteAnimator, as the result is used without a null check.
		SpriteAnimator an = (SpriteAnimator)p.getComponent( SpriteAnimator.class );

		if( an.getSequenceIndex() == 4 )
		{
			// Reset the life once sequence 4 is finished...
			if( an.isFinished() )
				p.life = 0;
		}
	}

	@Override
	public final void reset()
	{
	}
}
