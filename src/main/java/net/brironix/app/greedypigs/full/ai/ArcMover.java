/*
 * Carries a thrown object (the parent Pig) toward a target pig over a countdown of frames, then
 * resolves the hit. Each update adds a rising-and-falling vertical offset and re-aims at the live
 * target. It then advances a share of the remaining ground distance. The caller must set frames,
 * posX, posY, velocityY, thrower, target and targetId before updates begin, and thrower must be
 * set by the time frames reaches zero.
 */
package net.brironix.app.greedypigs.full.ai;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import net.brironix.app.util.Geometry;
import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;

public class ArcMover extends Behavior
{
	/**
	 * Added to posY only when placing the pig. Each update adds velocityY to it and then lowers
	 * velocityY by 2, so a start of 10 gives offsets 10, 18, 24.
	 */
	public float offsetY;
	public float velocityY;
	public float targetX;
	public float targetY;
	public float posX;
	public float posY;
	public float step;
	public int frames;
	/**
	 * The target is tracked and damaged only while its getId still equals this value and it is not
	 * dead.
	 */
	public int targetId;	
	public Pig target;
	public Pig thrower;
		
	@Override
	public final void update(float elapsed, Game parent)
	{
		if (this.frames > 0)
		{
			// The update that brings frames to 0 resolves the hit and returns without moving the
			// object.
			--this.frames;
			if (this.frames == 0)
			{
				((Pig) parent).life = 0;
				this.thrower.setState(Callback.ATTACK);
				
				final Pig thrower = this.thrower;
				if (this.target != null)
				{
					if (this.targetId == this.target.getId() && !this.target.isDead())
					{
						final PigBehavior behavior = (PigBehavior) this.target.getComponent(PigBehavior.class);
						if (behavior != null)
						{
							EffectType effectType = EffectType.INVALID;
							float totalDamage = 0;
							EffectKind impactKind = EffectKind.INVALID;
							
							// Levels outside 0 to 6 leave the effect INVALID and the damage at 0.
							// Levels 3 to 5 keep the impact kind INVALID.
							switch (thrower.getLevel())
							{								
								case 0:
								case 1:
								case 2:
									effectType = EffectType.HARDSTRAIGHT;
									totalDamage = thrower.getPower();
									impactKind = EffectKind.STONE;										
									break;
								case 3:									
								case 4:
								case 5:
									effectType = EffectType.HARDSTRAIGHT;
									totalDamage = thrower.getPower();										
									break;
								case 6:
									effectType = EffectType.HARDSTRAIGHT;
									impactKind = EffectKind.HEROSTONE;
									// Level 6 uses a fixed 8 instead of the thrower's power.
									totalDamage = 8.0f;										
									break;
							} 							
							
							if (behavior.applyDamage(thrower.getDamage(), totalDamage, effectType, impactKind))
							{
								if (!thrower.suppressesRewards())
								{
									globals.stats.addCoins(behavior.getValue());
									thrower.addPoints(behavior.getKillExperience());
								}
								this.target.die();
							}
							if (!thrower.suppressesRewards())
							{
								// Called whenever the thrower earns rewards, after any kill-based
								// addPoints above.
								thrower.addPoints(2);
							}
						}
					}
				}
				return;
			}
		}
		this.offsetY += this.velocityY;
		this.velocityY += -2.0f;
		final Pig pig = (Pig) parent;
		if (this.target != null && !this.target.isDead() && this.targetId == this.target.getId())
		{
			this.targetX = this.target.getPosition().x;
			this.targetY = this.target.getPosition().y;
		}
		// Divides the remaining distance by the remaining updates. For example, 30 units with
		// frames now 2 gives a step of 15, then 15 more at frames 1, so the object reaches the
		// target one update before the hit.
		this.step = Geometry.distance(this.posX, this.posY, this.targetX, this.targetY) / this.frames;		
		final double radians = atan2(this.targetY - this.posY, this.targetX - this.posX);
		this.posX += this.step * cos(radians);
		this.posY += this.step * sin(radians);
		pig.getPosition().x = this.posX;
		pig.getPosition().y = this.posY + this.offsetY;		
	}
	
	@Override
	public final void reset()
	{
		this.targetX = this.targetY = this.posX = this.posY = 0.0f;
		this.offsetY = this.velocityY = this.step = 0.0f;
		this.frames = 0;
		this.target = null;
		this.thrower = null;
	}
}
