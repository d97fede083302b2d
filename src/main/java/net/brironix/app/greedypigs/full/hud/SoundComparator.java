/*
 * Orders sound handles by ascending resourceId with nulls after every non-null handle, which gives
 * SoundManager's handle cache its sort order.
 */
package net.brironix.app.greedypigs.full.hud;

import java.util.Comparator;

final class SoundComparator implements Comparator
{
	
	@Override
	public final int compare(Object object1, Object object2)
	{
		int		result;
		SoundHandle	sound1;
		SoundHandle	sound2;
		
		sound1 = (SoundHandle)object1;
		sound2 = (SoundHandle)object2;
		
		if(sound1 == null && sound2 != null)
			result = 1;
		else if(sound1 != null && sound2 == null)
			result = -1;
		else if(sound1 != null && sound2 != null)
			result = (sound1.resourceId - sound2.resourceId);
		else
			result = 0;
		
		return (result);
	}
	
}
