package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

/**
 * Each running update sets the animator scale then increases it by 0.23 per frame, not per second.
 */
public class Spinner extends Behavior
{
	private float scale;
	private SpriteAnimator state;
	
	public Spinner()
	{
		// setState must be called before update, as state is used without a null check.
		reset();
	}

	@Override
	public final void update( float dt, Game o )
	{
		if ( ( !net.brironix.app.greedypigs.full.renderer.RenderState.isStarting() ) &&
			 ( !net.brironix.app.greedypigs.full.renderer.RenderState.isEnding() ) &&
			 ( !net.brironix.app.greedypigs.full.renderer.RenderState.isPaused() ) )
		{
			state.setScale( scale );
			scale += 0.23f;
		}
	}
	
	public final void setState( SpriteAnimator r )
	{
		state = r;
	}
	
	@Override
	public final void reset()
	{
		state = null;
		scale = 1;
	}
}
