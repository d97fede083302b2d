/*
 * Plays the set sound once. streamId is -1 after reset; the first update with a sound stores what
 * playSound returns, and from then on updates return early. Reset clears both fields, so a reused
 * instance plays again.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Game;

public class ResourceResolver extends Behavior
{
	private int streamId;
	private net.brironix.app.greedypigs.full.hud.SoundHandle sound;
	
	public ResourceResolver()
	{
		reset();
		phase = UpdatePhase.THINK.ordinal();
	}

	@Override
	public final void update( float dt, Game o )
	{
		if ( streamId != -1 )
			return;
		
		// Without a sound it keeps waiting and retries each update.
		if ( sound != null )
		{
			streamId = globals.sound.playSound( sound );
		}
	}

	public final void setSound( net.brironix.app.greedypigs.full.hud.SoundHandle sound )
	{
		this.sound = sound;
	}

	@Override
	public final void reset()
	{
		streamId = -1;
		sound = null;
	}
}
