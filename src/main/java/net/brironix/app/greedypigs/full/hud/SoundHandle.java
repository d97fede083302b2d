/*
 * Pairs a raw resource id with the sample id its owning SoundManager's pool returned.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.core.Handle;

public final class SoundHandle extends Handle
{
	
	public SoundHandle(SoundManager manager)
	{
		owner = manager;
	}
	
	public int		resourceId;
	public int		sampleId;
	final SoundManager	owner;
	
}
