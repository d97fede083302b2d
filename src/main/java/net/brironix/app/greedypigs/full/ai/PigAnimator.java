/*
 * Chooses sprite sequences for a pig from its movement or attack direction, and turns finished
 * movement sequences back into standing ones. update runs only while RenderState is unlocked. For
 * a level-6, variant-0 pig, update also drives sequence 26 and the countdown. Whenever the touch
 * controller reports the pig was not moved, update swaps move sequences 8 to 15 for stand
 * sequences 16 to 23. faceDirection and attackTowards share the same eight-sector angle test but
 * map sectors to different sequence ranges. attackWithType picks a fixed attack sequence.
 */
package net.brironix.app.greedypigs.full.ai;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;

import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * Per-frame animation behavior for a Pig; animator must be set via setAnimator before update,
 * faceDirection or the attack methods run.
 */
public class PigAnimator extends Behavior
{
	private SpriteAnimator animator;
	private boolean active = false;
	
	public PigAnimator()
	{
		this.phase = UpdatePhase.ANIMATION.ordinal();		
	}
	
	@Override
	public final void update(final float elapsed, final Game owner)
	{
		// While RenderState is locked, nothing here runs, including the level-6 countdown.
		if (!RenderState.isLocked())
		{
			final Pig pig = (Pig) owner;
			if (pig.getVariant() == 0)
			{			
				if (pig.getLevel() == 6)
				{
					// Once sequence 26 finishes on a level-6 variant-0 pig, it returns to sequence
					// 16.
					if (this.animator.getSequenceIndex() == 26 && this.animator.isFinished())
					{
							this.animator.restart(16);
					}
					if (pig.getCountdown() > 0)
					{
						// The countdown ticks once per update; on reaching exactly 0 the pig gets sequence
						// 8 and scale 1.
						pig.decrementCountdown();
						if (pig.getCountdown() == 0)
						{
							this.animator.restart(8);
							this.animator.setScale(1.0f);
						}
					}
				}
			}
			// Applies to every pig, not only level 6, and reads the pig's own SpriteAnimator
			// component rather than the animator field. Each move sequence maps to the one 8
			// higher (for example 11 becomes 19), with the state set to STAND; sequence 26 is left
			// alone.
			if (!globals.touchController.isPigMoved())
			{
				SpriteAnimator spriteAnim = (SpriteAnimator) pig.getComponent(SpriteAnimator.class);
				if (spriteAnim != null)
				{
					if (spriteAnim.getSequenceIndex() != 26)
					{
						if (spriteAnim.getSequenceIndex() == 8)
						{
							spriteAnim.restart(16);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 9)
						{
							spriteAnim.restart(17);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 10)
						{
							spriteAnim.restart(18);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 11)
						{
							spriteAnim.restart(19);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 12)
						{
							spriteAnim.restart(20);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 13)
						{
							spriteAnim.restart(21);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 14)
						{
							spriteAnim.restart(22);
							pig.setState(Callback.STAND);
						}
						else if (spriteAnim.getSequenceIndex() == 15)
						{
							spriteAnim.restart(23);
							pig.setState(Callback.STAND);
						}
					}
				}
			}			
		}		
	}
	
	public final void setAnimator(final SpriteAnimator spriteAnim)
	{
		this.animator = spriteAnim;
	}
		
	/**
	 * Picks one of eight 45-degree sectors from radians (converted to -180..180 degrees). Ties at
	 * sector borders go to the earlier branch. Within a sector, x or y against the target picks
	 * the side, e.g. 10 degrees with x < targetX gives frame 5.
	 */
	public final void faceDirection(final Pig pig, final float x, final float y, final float targetX, final float targetY, final float radians)
	{
		// The angle comes from the caller, while the side tests below use x, y and the target. The
		// two sources need not agree. Angles outside -180 to 180 degrees match no branch and keep
		// frameIndex 1.
		final float degrees = (float) (180.0f * radians / PI);
		int frameIndex = 1;
				
		if ((degrees >= -22.5f && degrees <= 22.5f) || (degrees >= -180.0f && degrees <= -157.5f) || (degrees >= 157.5f && degrees <= 180.0f))
		{
			// The side is chosen by position, not by angle: a target to the right gives 5,
			// otherwise 4.
			if (x < targetX)
			{
				frameIndex = 5;
			}
			else
			{
				frameIndex = 4;
			}
		}
		else if ((degrees >= 22.5f && degrees <= 67.5f) || (degrees <= -112.5 && degrees >= -157.5f))
		{
			if (x < targetX)
			{
				frameIndex = 7;
			}
			else
			{
				frameIndex = 1;
			}
		}
		else if ((degrees >= 67.5f && degrees <= 112.5f) || (degrees <= -67.5f && degrees >= -112.5f))
		{
			if (y < targetY)
			{
				frameIndex = 8;
			}
			else
			{
				frameIndex = 3;
			}
		}
		else if ((degrees >= 112.5f && degrees <= 157.5f) || (degrees <= -22.5f && degrees >= -67.5f))
		{
			if (x < targetX)
			{
				frameIndex = 2;
			}
			else
			{
				frameIndex = 6;
			}
		}
		
		final int variant = pig.getVariant();
		// For variants 0, 1 and 2, direction 1..8 shifts up by 7 to move sequences 8..15
		// (direction 5 gives 12). Other variants keep 1..8.
		switch (frameIndex)
		{
			case 1:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 8;
						break;
				}
				break;
			case 2:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 9;
						break;
				}				
				break;
			case 3:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 10;
						break;
				}				
				break;
			case 4:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 11;
						break;
				}				
				break;
			case 5:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 12;
						break;
				}				
				break;
			case 6:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 13;
						break;
				}				
				break;
			case 7:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 14;
						break;
				}				
				break;
			case 8:
				switch (variant)
				{
					case 0:
					case 1:
					case 2:
						frameIndex = 15;
						break;
				}				
				break;
		}
		// Uses setSequence here, whereas the attack methods use restart.
		this.animator.setSequence(frameIndex, false);
		pig.setState(Callback.MOVING);
		// The stored angle is in degrees, not radians.
		pig.setAngle(degrees);
	}
	
	public final void attackWithType(final Pig pig, final int type)
	{
		// A type other than 0, 1 or 2 plays sequence 0.
		int sequenceIndex = 0;
		switch (type)
		{
			case 0:
				sequenceIndex = 3;
				break;
			case 1:
				sequenceIndex = 1;
				break;
			case 2:
				sequenceIndex = 2;
				break;
		}
		this.animator.restart(sequenceIndex);
		pig.setState(Callback.ATTACK);
	}
	
	public final void attackTowards(final Pig attacker, final Pig enemy)
	{		
		final float x = attacker.getPosition().x;
		final float y = attacker.getPosition().y;
		final float targetX = enemy.getPosition().x;
		final float targetY = enemy.getPosition().y;
		// The angle is computed from attacker to enemy, so the sector and the side tests agree.
		// For example, attacker (0,0) and enemy (10,0) give 0 degrees, direction 5, and sequence 4
		// for variant 0.
		final float radians = (float) atan2(targetY - y, targetX - x);		
		final float degrees = (float) (180.0f * radians / PI);
		int frameIndex = 1;
		if ((degrees >= -22.5f && degrees <= 22.5f) || (degrees >= -180.0f && degrees <= -157.5f) || (degrees >= 157.5f && degrees <= 180.0f))
		{
			if (x < targetX)
			{
				frameIndex = 5;
			}
			else
			{
				frameIndex = 4;
			}
		}
		else if ((degrees >= 22.5f && degrees <= 67.5f) || (degrees <= -112.5 && degrees >= -157.5f))
		{
			if (x < targetX)
			{
				frameIndex = 7;
			}
			else
			{
				frameIndex = 1;
			}
		}
		else if ((degrees >= 67.5f && degrees <= 112.5f) || (degrees <= -67.5f && degrees >= -112.5f))
		{
			if (y < targetY)
			{
				frameIndex = 8;
			}
			else
			{
				frameIndex = 3;
			}
		}
		else if ((degrees >= 112.5f && degrees <= 157.5f) || (degrees <= -22.5f && degrees >= -67.5f))
		{
			if (x < targetX)
			{
				frameIndex = 2;
			}
			else
			{
				frameIndex = 6;
			}
		}
		
		final int variant = attacker.getVariant();
		// For variants 0 and 2 only, direction 1..8 shifts down by one to attack sequences 0..7.
		// Variant 1 and all others keep 1..8.
		switch (frameIndex)
		{
			case 1:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 0;
						break;
				}
				break;
			case 2:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 1;
						break;
				}				
				break;
			case 3:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 2;
						break;
				}				
				break;
			case 4:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 3;
						break;
				}				
				break;
			case 5:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 4;
						break;
				}				
				break;
			case 6:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 5;
						break;
				}				
				break;
			case 7:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 6;
						break;
				}				
				break;
			case 8:
				switch (variant)
				{
					case 0:
					case 2:
						frameIndex = 7;
						break;
				}				
				break;
		}
		this.animator.restart(frameIndex);
		attacker.setState(Callback.ATTACK);
	}	
	
	@Override
	public final void reset()
	{
		// Only the flag is cleared; the animator reference set by setAnimator stays in place.
		this.active = false;
	}
}
