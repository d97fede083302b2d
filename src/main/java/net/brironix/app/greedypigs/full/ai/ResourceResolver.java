package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

/**
 * Plays its sound once; -1 means not yet played.
 */
public class ResourceResolver extends Behavior
{
	private int resolvedId;
	private net.brironix.app.greedypigs.full.hud.SoundHandle resourceKey;
	
	public ResourceResolver()
	{
		reset();
		phase = UpdatePhase.THINK.ordinal();
	}

	@Override
	public final void update( float dt, Game o )
	{
		if ( resolvedId != -1 )
			return;
		
		// Without a key it keeps waiting and retries each update.
		if ( resourceKey != null )
		{
			// If play returns -1 the sound is retried next update.
			resolvedId = globals.sound.playSound( resourceKey );
		}
	}

	public final void setResourceKey( net.brironix.app.greedypigs.full.hud.SoundHandle i )
	{
		resourceKey = i;
	}

	@Override
	public final void reset()
	{
		resolvedId = -1;
		resourceKey = null;
	}
}
