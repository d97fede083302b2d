/*
 * Drives a pig's attack cycle from its sprite animator on each unpaused update. When a clip ends,
 * attack clips (sequences 0–7) and sequence 24 switch to waiting clips (16–23) and reload
 * attackCooldown. While a waiting clip plays, the cooldown counts down; at zero the pig scans
 * globals.enemies for a single target or a group of units, starts an attack through its
 * PigAnimator and plays a sound. During attack clips, the target, units, unitCount and lastSide
 * saved by the last scan decide who gets hit, so each scan feeds the attack that follows it.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.util.Geometry;
import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.hud.SoundHandle;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.hud.Tutorial;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public class PigAi extends Behavior {
	
	/**
	 * Its sequence index, frame and frame tick decide every branch in update; reset leaves it null
	 * and update uses it without a check, so setController must run before the first update.
	 */
	private SpriteAnimator 	controller;					
	/**
	 * Trusted only while targetId still equals target.getId(); a mismatch is handled the same way
	 * as losing the target.
	 */
	private Pig				target;						
	/**
	 * Pigs gathered by the last scan for area hits; each scan clears it before refilling.
	 */
	private ObjectList		units;						
	/**
	 * Number of valid entries in units; applyHitToAll walks the item buffer up to this count
	 * rather than asking the list for its size.
	 */
	private int				unitCount;					
	/**
	 * Side picked by the variant 1 scan: 1 up, 0 down, 2 left, 3 right; triggerAbility passes it
	 * to attackWithType.
	 */
	private int				lastSide;					
	private int				targetId;					
	/**
	 * Position recorded when the target was chosen, not refreshed per frame, so projectiles fly to
	 * where the target stood at the last scan.
	 */
	private float			targetX, targetY;			
	/**
	 * Swing sounds are played for variant 1 and jump sounds for variant 2; levels below 6 use the
	 * low sound and the rest use the high one.
	 */
	private SoundHandle		swingLowSound;				
	private SoundHandle		swingHighSound;			
	private SoundHandle		jumpLowSound;				
	private SoundHandle		jumpHighSound;				
	private SoundHandle		hitSound;					
	/**
	 * Counts waiting-clip updates left before the next scan; it is reloaded from getAttackDelay
	 * when an attack starts or a waiting clip begins.
	 */
	private int				attackCooldown;					
	private SoundHandle		idleSound;					
	private SoundHandle		deathSound;				

	public PigAi() {
		super();
		reset();
		// Set after reset, so reset never changes the phase this behavior registered with.
		phase = UpdatePhase.ANIMATION.ordinal();
	}

	@Override
	public void reset() {
		controller = null;
		target = null;
		// A fresh list with initial capacity 30 replaces the old one, so no units from a previous
		// use carry over.
		units = new ObjectList(30);
		unitCount = 0;
		lastSide = 0;
		targetId = 0;
		targetX = targetY = 0;
		swingLowSound = null;
		swingHighSound = null;
		jumpLowSound = null;
		jumpHighSound = null;
		hitSound = null;
		idleSound = null;
		deathSound = null;
	}

	@Override
	public final void update(float dt, Game parent) {
		// While paused nothing advances, including the cooldown.
		if (!RenderState.isPaused()) { 
			Pig pig = (Pig) parent;
			
			// Transitions happen only at the end of a clip, so an attack clip always plays through
			// before the pig waits.
			if (controller.isFinished()) { 
				
				// Every branch that switches to a waiting clip also reloads attackCooldown with the
				// attack delay. The waiting clips count that value down before the pig may attack
				// again.
				switch (pig.getVariant()) {
				
					case 0: // totem
						// Attack sequence i maps to waiting clip 16 + i, for example sequence 3
						// ending restarts clip 19; sequence 24 maps to 18.
						switch (controller.getSequenceIndex()) {
							case 0:
								controller.restart(16);
								attackCooldown = pig.getAttackDelay();
								break;

							case 1:
								controller.restart(17);
								attackCooldown = pig.getAttackDelay();
								break;

							case 2:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							case 3:
								controller.restart(19);
								attackCooldown = pig.getAttackDelay();
								break;

							case 4:
								controller.restart(20);
								attackCooldown = pig.getAttackDelay();
								break;

							case 5:
								controller.restart(21);
								attackCooldown = pig.getAttackDelay();
								break;

							case 6:
								controller.restart(22);
								attackCooldown = pig.getAttackDelay();
								break;

							case 7:
								controller.restart(23);
								attackCooldown = pig.getAttackDelay();
								break;

							case 24:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							// Any other finished clip, such as a waiting clip, is not restarted
							// here; instead tutorial step 3 starts when no tutorial is running and
							// RenderState.mode is 0.
							default:
								Tutorial tut = globals.tutorial;
								if (!tut.isActive()) {
									if (RenderState.mode == 0)
										tut.startStep(3);
								}								
								break;
						}
						break;

					case 1: // mine
						// This variant uses only four attack sequences and maps them out of order:
						// 0→18, 1→19, 2→23, 3→20, and 24→18.
						switch (controller.getSequenceIndex()) {
							case 0:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							case 1:
								controller.restart(19);
								attackCooldown = pig.getAttackDelay();
								break;

							case 2:
								controller.restart(23);
								attackCooldown = pig.getAttackDelay();
								break;

							case 3:
								controller.restart(20);
								attackCooldown = pig.getAttackDelay();
								break;

							case 24:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							default:
								break;
						}
						break;

					case 2: // sentry
						// Same mapping as variant 0, with no tutorial step for other clips.
						switch (controller.getSequenceIndex()) {
							case 0:
								controller.restart(16);
								attackCooldown = pig.getAttackDelay();
								break;

							case 1:
								controller.restart(17);
								attackCooldown = pig.getAttackDelay();
								break;

							case 2:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							case 3:
								controller.restart(19);
								attackCooldown = pig.getAttackDelay();
								break;

							case 4:
								controller.restart(20);
								attackCooldown = pig.getAttackDelay();
								break;

							case 5:
								controller.restart(21);
								attackCooldown = pig.getAttackDelay();
								break;

							case 6:
								controller.restart(22);
								attackCooldown = pig.getAttackDelay();
								break;

							case 7:
								controller.restart(23);
								attackCooldown = pig.getAttackDelay();
								break;

							case 24:
								controller.restart(18);
								attackCooldown = pig.getAttackDelay();
								break;

							default:
								break;
						}
						break;
				}
			}			
			
			// This switch runs on the same update as any restart above, so a clip that just
			// switched to waiting counts down at once; with an attack delay of 3, the cooldown is
			// 2 at the end of that update, and a delay of 1 reaches 0 and scans immediately.
			switch (controller.getSequenceIndex()) {
				// attack animations
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					if (pig.getVariant() == 0) {
						
						// The id check rejects a target object whose id has changed since it was
						// chosen.
						if (target != null && !target.isRemoved() && targetId == target.getId()) {
							
							// Checking tick 0 makes each spawn happen once when the frame is
							// entered, so one attack clip fires two projectiles, on frames 5 and
							// 8, from 64 units above the pig.
							if (controller.getFrame() == 5) {
								if (controller.getFrameTick() == 0) {
									float x = pig.getPosition().x;
									float y = pig.getPosition().y;
									
									EntityFactory spawner = globals.factory;
									EntityGroup container = globals.entities;
									if (spawner != null && container != null) {
										container.add(spawner.spawnProjectile(x, y + 64, targetX, targetY,
												targetId, pig, target));
									}
								}
							}
							if (controller.getFrame() == 8) {
								if (controller.getFrameTick() == 0) {
									float x = pig.getPosition().x;
									float y = pig.getPosition().y;
									
									EntityFactory spawner = globals.factory;
									EntityGroup container = globals.entities;
									if (spawner != null && container != null) {
										container.add(spawner.spawnProjectile(x, y + 64, targetX, targetY,
												targetId, pig, target));
									}									
								}
							}
						} else {
							// Losing the target mid-attack jumps to the matching waiting clip 16 +
							// i without reloading attackCooldown, which keeps the value it was
							// given when the attack began.
							if (controller.getSequenceIndex() == 0)
								controller.restart(16);
							else if (controller.getSequenceIndex() == 1)
								controller.restart(17);
							else if (controller.getSequenceIndex() == 2)
								controller.restart(18);
							else if (controller.getSequenceIndex() == 3)
								controller.restart(19);
							else if (controller.getSequenceIndex() == 4)
								controller.restart(20);
							else if (controller.getSequenceIndex() == 5)
								controller.restart(21);
							else if (controller.getSequenceIndex() == 6)
								controller.restart(22);
							else if (controller.getSequenceIndex() == 7)
								controller.restart(23);
						}
					} else if (pig.getVariant() == 1) {
						
						// This hit is driven by the pig's state rather than a frame number;
						// resetting the state to INVALID limits it to one hit per ATTACK state.
						if (pig.getState() == Callback.ATTACK) {
							
							// The hit goes to the units gathered at the last scan, which happened
							// when attackCooldown last reached 0. Those pigs may have moved since then.
							applyHitToAll(pig);
							pig.setState(Callback.INVALID);
						}
					} else if (pig.getVariant() == 2) {
						
						// Levels up to 5 hit one target, level 6 hits every gathered unit and
						// spawns a sentry at the pig's own spot, and higher levels do nothing in
						// this clip.
						int lv = pig.getLevel();
						if (lv <= 5) {
							
							if (controller.getFrame() == 10) {
								// The target must still be alive at frame 10, because it may have
								// died since the scan.
								if (controller.getFrameTick() == 0 && target != null && !target.isRemoved() && !target.isDead() && targetId == target.getId()) {
									applyHit(pig, target);
								}
							}
						} else if (lv == 6) {
							
							if (controller.getFrame() == 10) {
								if (controller.getFrameTick() == 0) {
									if (unitCount != 0) {
										
										applyHitToAll(pig);
										
										float x = pig.getPosition().x;
										float y = pig.getPosition().y;
										
										EntityFactory spawner = globals.factory;
										EntityGroup container = globals.entities;
										if (spawner != null && container != null) {
											container.add(spawner.spawnSentry(x, y));
										}
									}
								}
							}
						}
					}
					break;
					
				// waiting animations
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					// attackCooldown counts update calls, not time, so dt has no effect on it. An
					// attack delay of 0 lets the pig retarget on the very next waiting update.
					if (attackCooldown > 0)
						--attackCooldown;
					
					if (attackCooldown == 0) {
						// Only the variant 1 branch reads this list; the other branches query
						// globals.enemies again.
						ObjectList list = globals.enemies.getEntities();
						units.clear();
						unitCount = 0;
						
						// A current target is kept while its id matches, it is visible and it is
						// strictly within range, even if it is not a boss; otherwise a boss in
						// range is sought. When neither yields a live target, updateTarget falls
						// back to any pig in range.
						if (pig.getVariant() == 0) {
							
							if (target != null && !target.isRemoved()) {
								
								if (targetId != target.getId() || target.isHidden()) {
									findBossTarget(pig);
								} else {
									float distance = Geometry.distance(
										pig.getPosition().x,
										pig.getPosition().y, 
										target.getPosition().x, 
										target.getPosition().y
									);
									if (distance >= pig.getRange())
										findBossTarget(pig);
								}
							} else if (target == null || target.isRemoved()) {
								findBossTarget(pig);
							}
							
							if (target == null || target.isDead())
								updateTarget(pig);
							
						} else if (pig.getVariant() == 1) {
							
							Object buffer[] = list.getItems();
							int dataCount = list.size();

							// Band thickness by level: 40 for levels 0–2 and any unlisted level,
							// 50 for levels 3–5, 60 for level 6; left and right checks receive
							// height and range in swapped order.
							float range = pig.getRange();
							float height = 40;
							
							int lv = pig.getLevel();
							if (lv == 0)
								height = 40;
							else if (lv == 1)
								height = 40;
							else if (lv == 2)
								height = 40;
							else if (lv == 3)
								height = 50;
							else if (lv == 4)
								height = 50;
							else if (lv == 5)
								height = 50;
							else if (lv == 6)
								height = 60;
							else
								height = 40;

							int targetUp = 0, targetDown = 0, targetLeft = 0, targetRight = 0;
							
							// pick the first side that has a pig in reach
							for (int i = 0; i < dataCount; i++) {
								Pig trgPig = (Pig)buffer[i];
								if (trgPig.isRemoved() || trgPig.isDead())
									continue;
								
								float srcX = trgPig.getPosition().x;
								float srcY = trgPig.getPosition().y;
								float destX = pig.getPosition().x;
								float destY = pig.getPosition().y;
								
								if (Geometry.inUpArea(srcX, srcY, destX, destY, range, height)) {
									
									targetUp = 1;
									lastSide = 1;	// Last up
									
									targetDown = 0;
									targetLeft = 0;
									targetRight = 0;
									break;
								}
								if (Geometry.inDownArea(srcX, srcY, destX, destY, range, height)) {
									
									targetDown = 1;
									lastSide = 0;	// Last down
									
									targetUp = 0;
									targetLeft = 0;
									targetRight = 0;
									break;
								}
								if (Geometry.inLeftArea(srcX, srcY, destX, destY, height, range)) {
									
									targetLeft = 1;
									lastSide = 2;	// Last left
									
									targetUp = 0;
									targetDown = 0;
									targetRight = 0;
									break;
								}
								if (Geometry.inRightArea(srcX, srcY, destX, destY, height, range)) {
									
									targetRight = 1;
									lastSide = 3;	// Last right
									
									targetUp = 0;
									targetDown = 0;
									targetLeft = 0;
									break;
								}
							}
							
							// collect every pig on that side
							for (int i = 0; i < dataCount; i++) {
								Pig trgPig = (Pig)buffer[i];
								if (trgPig.isRemoved() || trgPig.isDead())
									continue;
								
								float srcX = trgPig.getPosition().x;
								float srcY = trgPig.getPosition().y;
								float destX = pig.getPosition().x;
								float destY = pig.getPosition().y;
								
								if (targetUp != 0) {
									if (Geometry.inUpArea(srcX, srcY, destX, destY, range, height)) {
										units.add(trgPig);
										++unitCount;
									}
								} else if (targetDown != 0) {
									if (Geometry.inDownArea(srcX, srcY, destX, destY, range, height)) {
										units.add(trgPig);
										++unitCount;
									}
								} else if (targetLeft != 0) {
									if (Geometry.inLeftArea(srcX, srcY, destX, destY, height, range)) {
										units.add(trgPig);
										++unitCount;
									}
								} else if (targetRight != 0) {
									if (Geometry.inRightArea(srcX, srcY, destX, destY, height, range)) {
										units.add(trgPig);
										++unitCount;
									}
								}
							}
						} else if (pig.getVariant() == 2) {
							
							int lv = pig.getLevel();
							// Below level 6, the target is replaced on every scan by the first
							// moving, visible, living enemy in range; pigs without a PigBehavior
							// or standing still are skipped here.
							if (lv < 6) {
								
								ObjectList enemies = globals.enemies.getEntities();
								Object buffer[] = enemies.getItems();
								int count = enemies.size();
								boolean found = false;
								
								for (int i = 0; i < count; i++) {
									Pig trgPig = (Pig)buffer[i];

									PigBehavior ai = (PigBehavior)trgPig.getComponent(PigBehavior.class);
									if (ai != null) {
										boolean isDead = ai.isDead();
										boolean isMoving = ai.isMoving();
										
										if (!isDead) {
											if (isMoving) {
												if (trgPig != null && !trgPig.isRemoved() && !trgPig.isHidden() && !trgPig.isDead()) {
													float distance = Geometry.distance(
														pig.getPosition().x,
														pig.getPosition().y, 
														trgPig.getPosition().x, 
														trgPig.getPosition().y
													);
													if (distance < pig.getRange()) {
														targetId = trgPig.getId();
														target = trgPig;
														targetX = trgPig.getPosition().x;
														targetY = trgPig.getPosition().y;
														found = true;
														break;
													}
												}
											}
										}
									}
								}

								if (!found) {
									targetId = 0;
									targetX = targetY = 0;
									target = null;
								}

								// When no moving pig was found, this fallback accepts any live
								// visible pig in range, moving or not.
								if (target == null || target.isDead())
									updateTarget(pig);

							} else {
								
								// At level 6 and above, no single target is used; the attack
								// depends only on the gathered units.
								target = null;
								
								ObjectList enemies = globals.enemies.getEntities();
								Object buffer[] = enemies.getItems();
								int count = enemies.size();
								
								for (int i = 0; i < count; i++) {
									Pig trgPig = (Pig)buffer[i];
									
									PigBehavior ai = (PigBehavior)trgPig.getComponent(PigBehavior.class);
									if (ai != null) {
										boolean isDead = ai.isDead();
										
										if (!isDead) {
											if (trgPig != null && !trgPig.isRemoved() && !trgPig.isHidden() && !trgPig.isDead()) {
												float distance = Geometry.distance(
													pig.getPosition().x,
													pig.getPosition().y, 
													trgPig.getPosition().x, 
													trgPig.getPosition().y
												);
												if (distance < pig.getRange()) {
													units.add(trgPig);
													++unitCount;
												}
											}
										}
									}
								}
								
								// The fallback drops the PigBehavior check, so it can gather pigs
								// that have no behavior component or whose behavior reports dead
								// while the pig itself does not.
								if (unitCount == 0) {
									enemies = globals.enemies.getEntities();
									Object[] pigs = enemies.getItems();
									count = enemies.size();
									
									for (int i = 0; i < count; i++) {
										Pig curPig = (Pig)pigs[i];
										
										if (curPig != null && !curPig.isRemoved() && !curPig.isHidden() && !curPig.isDead()) {
											float distance = Geometry.distance(
												pig.getPosition().x,
												pig.getPosition().y, 
												curPig.getPosition().x, 
												curPig.getPosition().y
											);
											
											if (distance < pig.getRange()) {
												units.add(curPig);
												++unitCount;
											}
										}
									}
								}
							}
						}
						
						// An attack starts when there is a live target or at least one gathered
						// unit. After the attack, attackCooldown restarts the countdown.
						if (target != null && !target.isRemoved()) {
							
							triggerAbility(pig);
							playAttackSound(pig);
							attackCooldown = pig.getAttackDelay();
						} else {
							if (unitCount != 0) {
								
								triggerAbility(pig);
								playAttackSound(pig);
								attackCooldown = pig.getAttackDelay();
							}
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Variant 0 and unknown variants play no sound here.
	 */
	private final void playAttackSound(Pig pig) {
		SoundManager sound = globals.sound;
		
		switch (pig.getVariant()) {
			case 1:
				if (pig.getLevel() < 6)
					sound.playSound(swingLowSound);
				else
					sound.playSound(swingHighSound);
				break;

			case 2:
				if (pig.getLevel() < 6)
					sound.playSound(jumpLowSound);
				else
					sound.playSound(jumpHighSound);
				break;

			default:
				break;
		}
	}
	
	// applies one hit from src to pig
	private static void applyHit(Pig src, Pig pig) {
		
		// Only variant 2 sets an effect: ICE with amount 0 when it has the ice effect, otherwise
		// MINESPEED with the source's effect amount for levels 0–6; any other level keeps INVALID
		// with amount 0, and kind is always INVALID.
		EffectType type = EffectType.INVALID;
		EffectKind kind = EffectKind.INVALID;
		float amount = 0;
		
		if (src.getVariant() == 2) {

			if (src.hasIceEffect()) {
				
				type = EffectType.ICE;
			} else {
				int lv = src.getLevel();
				switch (lv) {						
					case 0: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;

					case 1:

						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;

					case 2: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;

					case 3: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;
						
					case 4: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;
						
					case 5: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;
						
					case 6: 
						
						type = EffectType.MINESPEED;
						amount = src.getEffectAmount();
						break;
				}
			}
		}
		
		PigBehavior ai = (PigBehavior)pig.getComponent(PigBehavior.class);
		if (ai != null) {
			// When the hit kills the pig, the score and the source's points grow by the victim's
			// value and kill experience, unless the source suppresses rewards. The source gains 2 points
			// for each hit on a pig that has a behavior component, whether or not the hit kills.
			if (ai.applyDamage(src.getDamage(), amount, type, kind)) {
				if (!src.suppressesRewards()) {
					globals.stats.addCoins(ai.getValue());
					src.addPoints(ai.getKillExperience());
				}
				
				pig.die();
			}
			src.addPoints(2);
		}
		
		// The trap or marker is spawned at the victim's position on every hit, whether or not the
		// victim has a behavior component or dies.
		EntityFactory spawner = globals.factory;
		EntityGroup container = globals.entities;
		
		float x = pig.getPosition().x;
		float y = pig.getPosition().y;
		
		if (src.getVariant() == 1) {
			if (spawner != null && container != null)
				container.add(spawner.spawnTrap(x, y));
		} else if (src.getVariant() == 2) {
			if (spawner != null && container != null)
				container.add(spawner.spawnMarker(x, y));
		}
	}

	/**
	 * Variant 0 and variant 2 below level 6 aim at the single target; variant 1 attacks toward
	 * lastSide; variant 2 at level 6 and above aims at the first gathered unit.
	 */
	private final void triggerAbility(Pig pig) {
		switch (pig.getVariant()) {
			
			case 0:
				PigAnimator anim = (PigAnimator)pig.getComponent(PigAnimator.class);
				if (anim != null && target != null)
					anim.attackTowards(pig, target);
				break;
				
			case 1:
				PigAnimator ani = (PigAnimator)pig.getComponent(PigAnimator.class);
				if (ani != null)
					ani.attackWithType(pig, lastSide);
				break;
				
			case 2:
				PigAnimator an = (PigAnimator)pig.getComponent(PigAnimator.class);
				
				if (pig.getLevel() < 6) {
					if (an != null && target != null) {
						an.attackTowards(pig, target);
					}
				} else {
					if (an != null && unitCount > 0) {
						an.attackTowards(pig, (Pig)units.getItems()[0]);
					}
				}
				break;
		}
	}
	
	/**
	 * This takes the first visible boss in range in list order, not the closest
	 * one. If none is found, the target is cleared.
	 */
	private void findBossTarget(Pig src) {
		ObjectList enemies = globals.enemies.getEntities();
		Object[] pigs = enemies.getItems();
		int count = enemies.size();
		for (int i = 0; i < count; i++) {
			Pig curPig = (Pig)pigs[i];
			
			// Bosses are recognized only through a PigBehavior component, so pigs without one are
			// never chosen here.
			PigBehavior ai = (PigBehavior)curPig.getComponent(PigBehavior.class);
			if (ai != null) {
				boolean isBoss = ai.isBoss();
				if (isBoss) {
					if (curPig != null && !curPig.isRemoved() && !curPig.isHidden() && !curPig.isDead()) {
						float distance = Geometry.distance(
							src.getPosition().x, 
							src.getPosition().y, 
							curPig.getPosition().x, 
							curPig.getPosition().y
						);
						if (distance < src.getRange()) {
							targetId = curPig.getId();
							target = curPig;
							targetX = curPig.getPosition().x;
							targetY = curPig.getPosition().y;
							return;
						}
					}
				}
			}
		}
		
		targetId = 0;				
		targetX = targetY = 0;
		target = null;
	}
	
	/**
	 * The target is kept only if its id matches and it is visible, alive and strictly within
	 * range; for example, with range 100 a target at distance 100 is replaced.
	 */
	private final void updateTarget(Pig pig) {
		if (target == null || target.isRemoved()) {
			findAnyTarget(pig);
		} else {
			if (targetId != target.getId() || target.isHidden() || target.isDead()) {
				findAnyTarget(pig);
			} else {
				float distance = Geometry.distance(
					pig.getPosition().x,
					pig.getPosition().y, 
					target.getPosition().x, 
					target.getPosition().y
				);
				if (distance >= pig.getRange()) {
					findAnyTarget(pig);
				}
			}
		}
	}
	
	/**
	 * Takes the first live visible pig in list order whose distance is below the range, with no
	 * component required; if none qualifies, the target and its stored id and position are
	 * cleared.
	 */
	private void findAnyTarget(Pig src) {
		ObjectList enemies = globals.enemies.getEntities();
		Object[] pigs = enemies.getItems();
		int count = enemies.size();
		for (int i = 0; i < count; i++) {
			Pig curPig = (Pig)pigs[i];
			
			if (curPig != null && !curPig.isRemoved() && !curPig.isHidden() && !curPig.isDead()) {
				float distance = Geometry.distance(
					src.getPosition().x,
					src.getPosition().y, 
					curPig.getPosition().x, 
					curPig.getPosition().y
				);
				
				if (distance < src.getRange()) {
					targetId = curPig.getId();
					target = curPig;
					targetX = curPig.getPosition().x;
					targetY = curPig.getPosition().y;
					return;
				}
			}
		}
		
		targetId = 0;				
		targetX = targetY = 0;
		target = null;
	}
	
	/**
	 * Hits every unit gathered by the last scan; a unit that dies still stays in the list until
	 * the next scan clears it.
	 */
	private final void applyHitToAll(Pig src) {
		Object buffer[] = units.getItems();
		for (int i = 0; i < unitCount; i++) {
			Pig trgPig = (Pig)buffer[i];
			
			applyHit(src, trgPig);
		}
	}

	/**
	 * Must be called before update, because update uses the controller without a null check.
	 */
	public final void setController(SpriteAnimator animator) {
		controller = animator;
	}
	
	public final void setHitSound(SoundHandle sound) {
		hitSound = sound;
	}

	public final void setIdleSound(SoundHandle sound) {
		idleSound = sound;
	}
	
	public final void setDeathSound(SoundHandle sound) {
		deathSound = sound;
	}
	
	public final void setSwingLowSound(SoundHandle sound) {
		swingLowSound = sound;
	}

	public final void setSwingHighSound(SoundHandle sound) {
		swingHighSound = sound;
	}
	
	public final void setJumpLowSound(SoundHandle sound) {
		jumpLowSound = sound;
	}
	
	public final void setJumpHighSound(SoundHandle sound) {
		jumpHighSound = sound;
	}
}
