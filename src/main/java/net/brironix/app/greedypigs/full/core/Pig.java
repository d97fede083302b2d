/*
 * Game-side state for one pig: position and motion points, level, experience and combat stats,
 * plus flags for selection, boosts and cooldown. Most stats are plain fields set by callers.
 * computeSpeed and getDamage derive values from level with bonuses from Prices, and getCost and
 * canAfford ask Prices for the upgrade cost of the current tier and level. reset restores every
 * field to its default and runs from the constructor, so a new pig and a reset one start the same.
 */
package net.brironix.app.greedypigs.full.core;

import java.io.DataOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.full.shop.Prices;

public final class Pig extends Sprite {
	/**
	 * The five points are allocated once and cleared in place by reset, so a reference handed out
	 * by getPosition stays valid across resets.
	 */
	private Point position = new Point((byte)0);
	private Point velocity = new Point((byte)0);
	private Point target = new Point((byte)0);
	private Point origin = new Point((byte)0);
	private Point direction = new Point((byte)0);
	
	/**
	 * Starts at 1 on reset and becomes level + 1 in onUpgraded, so level 0 shows 1 star either
	 * way.
	 */
	public int stars;
	private int score;
	private int experience;
	private int cost;
	private int level;
	private int maxHealth;
	private int id;
	private int power;
	private int speed;
	private int range;	
	private int attackDelay;
	private int blastRadius;
	private float projectileSpeed;
	private float effectFactor;
	
	private float angle;
	private float delay;
	private Callback state;
	private EntityType type;
	/**
	 * Read and written through setVariant and getVariant. Together with level, it picks the
	 * upgrade cost.
	 */
	private int tier;
	
	private boolean paused;
	private boolean selected;
	private boolean active;
	private boolean ready;
	private boolean attacked;
	/**
	 * Set to 200 by launch and counted down by decrementCountdown. 0 means no cooldown remains.
	 */
	private int cooldown;
	private boolean enabled;
	private boolean dead;
	private boolean invulnerable;
	private boolean boosted;
	private boolean enhanced;
	private boolean hidden;
	private boolean trail;
	private boolean iceEffect;
	private boolean noRewards;
	public float scale;
	
	public float screenX;
	public float screenY;
	
	/**
	 * The byte argument selects a Sprite constructor overload. reset then sets every field to its
	 * default.
	 */
	public Pig() {
		super((byte) 0);
		this.reset();
	}
	
	public final boolean isBoosted() { return this.boosted; }
	
	public final boolean isEnhanced() { return this.enhanced; }
	
	/**
	 * Looks up a base speed by level 0 to 2 and stat 0 to 6, adds the per-level enhance bonus when
	 * enhanced, then scales by factor. For example, level 1, stat 2, factor 0.5 and not enhanced
	 * gives 7.2 * 0.5 = 3.6. A stat outside the table leaves the base at 0. A level outside 0 to 2
	 * also adds no bonus, so the result is 0.
	 */
	public final float computeSpeed(int stat, float factor) {
		float value = 0.0f;
		switch(this.level) {
		case 0:
			switch(stat) {
			case 0:
				value = 6.5f;
				break;
			case 1:
				value = 6.6f;
				break;
			case 2:
				value = 6.7f;
				break;
			case 3:
				value = 6.8f;
				break;
			case 4:
				value = 6.9f;
				break;
			// Stats 5 and 6 share the top value at every level.
			case 5:
				value = 7;
				break;
			case 6:
				value = 7;
				break;
			}
			break;
		case 1:
			switch(stat) {
			case 0:
				value = 7;
				break;
			case 1:
				value = 7.1f;
				break;
			case 2:
				value = 7.2f;
				break;
			case 3:
				value = 7.3f;
				break;
			case 4:
				value = 7.4f;
				break;
			case 5:
				value = 7.5f;
				break;
			case 6:
				value = 7.5f;
				break;
			}
			break;
		case 2:
			switch(stat) {
			case 0:
				value = 6;
				break;
			case 1:
				value = 6.1f;
				break;
			case 2:
				value = 6.2f;
				break;
			case 3:
				value = 6.3f;
				break;
			case 4:
				value = 6.4f;
				break;
			case 5:
				value = 6.5f;
				break;
			case 6:
				value = 6.5f;
				break;
			}
			break;
		}
		
		if (this.enhanced) {
			if(this.level == 0) {
				value += Prices.enhanceBonusLevel0;
			} else if(this.level == 1) {
				value += Prices.enhanceBonusLevel1;
			} else if(this.level == 2) {
				value += Prices.enhanceBonusLevel2;
			}
		}
		
		return(value * factor);
	}
	
	public final Point getPosition() { return this.position; }
	public final void setAngle(float r) { this.angle = r; }
	public final void setVariant(int t) { this.tier = t; }
	
	/**
	 * Writes x, y, tier, level and experience in that order, and any reader must match it. An
	 * IOException is printed, which can leave a partial record.
	 */
	public final void save(DataOutputStream out) {
		try {
			out.writeFloat(this.position.x);
			out.writeFloat(this.position.y);
			out.writeInt(this.tier);
			out.writeInt(this.level);
			out.writeInt(this.experience);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the coordinates of p into the existing point rather than keeping p, so later changes
	 * to p do not move the pig.
	 */
	public final void setPosition(Point p) { this.position.set(p); }
	public final void setType(EntityType t) { this.type = t; }
	public final void setState(Callback s) { this.state = s; }
	public final void setSelected(boolean b) { this.selected = b; }
	
	/**
	 * Clears the Sprite base first, then restores every field declared here.
	 */
	@Override
	public final void reset() {
		super.clear();
		super.resetBase();
		
		this.position.clear();
		this.velocity.clear();
		this.target.clear();
		this.origin.clear();
		this.direction.clear();
		
		this.stars = 1;
		this.experience = 0;
		this.cost = 0;
		this.level = 0;
		this.maxHealth = 0;
		this.id = 0;
		this.power = 0;
		this.speed = 0;
		this.range = 0;	
		this.attackDelay = 0;
		this.blastRadius = 0;
		this.projectileSpeed = 0;
		this.effectFactor = 0;
		
		this.angle = 0;
		this.delay = 0;
		
		this.state = Callback.INVALID;
		this.type = EntityType.INVALID;
		this.tier = 0;
		
		this.paused = false;
		this.selected = false;
		this.active = false;
		this.ready = false;
		this.attacked = false;
		this.cooldown = 0;
		this.enabled = false;
		this.score = 0;
		this.scale = 0.0f;
		this.dead = false;
		this.boosted = false;
		this.enhanced = false;
		this.invulnerable = false;
		this.hidden = false;
		this.trail = false;
		this.iceEffect = false;
		this.noRewards = false;
	}
	
	public final void setDelay(float delay) { this.delay = delay; }
	public final void setLevel(int level) { this.level = level; }
	public final void setEnabled(boolean enabled) { this.enabled = enabled; }
	
	public final int getVariant() { return this.tier; }
	/**
	 * Raises experience, the value save writes. No cap is applied.
	 */
	public final void addPoints(int amount) { this.experience += amount; }
	public final int getExperience() { return this.experience; }
	public final void setExperience(int c) { this.experience = c; }
	/**
	 * A pig is current only while it is the object stored in the static Game.selectedPig. isActive
	 * gives the same answer.
	 */
	public final boolean isCurrent() { return Game.selectedPig == this; }
	public final int getLevel() { return this.level; }
	public final void setDamage(int power) { this.power = power; }
	public final void setMaxHealth(int health) { this.maxHealth = health; }
	
	/**
	 * When boosted, adds a truncated share of power. For power 10 and a level factor of 0.25, the
	 * boost is (int) 2.5 = 2, giving 12. Levels outside 0 to 2 get no boost.
	 */
	public final int getDamage() {
		int boost = 0;
		if(this.boosted) {
			if(this.level == 0) boost = (int) (this.power * Prices.boostFactorLevel0);
			else if(this.level == 1) boost = (int) (this.power * Prices.boostFactorLevel1);
			else if(this.level == 2) boost = (int) (this.power * Prices.boostFactorLevel2);
		}
		
		return boost + power;
	}
	
	public final void setId(int id) { this.id = id; }
	public final int getId() { return this.id; }
	public final void setSpeed(int speed) { this.speed = speed; }
	public final int getSpeed() { return this.speed; }
	public final void setScore(int score) { this.score = score; }
	public final float getAngle() { return this.angle; }
	public final float getDelay() { return this.delay; }
	public final boolean isSelected() { return this.selected; }
	/**
	 * Asks Prices for the cost of the current tier and level on every call.
	 */
	public final int getCost() { return Prices.getUpgradeCost(this.tier, this.level); }
	public final boolean canAfford() {
		// Compares the shared coin total with the same cost getCost returns. Equal counts as
		// affordable.
		return globals.stats.getCoins() >= Prices.getUpgradeCost(this.tier, this.level);
	}
	
	public final Callback getState() { return this.state; }
	public final EntityType getType() { return this.type; }
	public final void setUpgradeAvailable(boolean b) { this.ready = b; }
	public final boolean isReady() { return this.ready; }
	public final void clearAttacked() { this.attacked = false; }
	public final boolean isAttacked() { return this.attacked; }
	
	public final int getCountdown() { return this.cooldown; }
	/**
	 * Sets the cooldown to 200 ticks. decrementCountdown counts it down and stops at 0.
	 */
	public final void launch() { this.cooldown = 200; }
	public final void decrementCountdown() { if(this.cooldown > 0) this.cooldown--; }
	public final int getScore() { return this.score; }
	public final boolean isEnabled() { return this.enabled; }
	public final boolean isDead() { return this.dead; }
	
	/**
	 * Marks the pig dead; its life stays, so its own behaviours still finish it off.
	 */
	public final void die() { this.dead = true; }
	/**
	 * Follows the life value from the Sprite base reaching 0 or below, separately from the dead
	 * flag.
	 */
	public final boolean isRemoved() { return this.life <= 0; }
	public final boolean isActive() { return this.isCurrent(); }
	public final boolean isHidden() { return this.hidden; }
	public final void setSlowed(boolean b) { this.hidden = b; }
	public final boolean isShielded() { return this.invulnerable; }
	public final boolean hasTrail() { return this.trail; }
	public final boolean hasIceEffect() { return this.iceEffect; }
	public final boolean suppressesRewards() { return this.noRewards; }
	/**
	 * Keeps stars one above the level, so it should run after setLevel.
	 */
	public final void onUpgraded() { this.stars = this.level + 1; }
	public final void setRange(int range) { this.range = range; }
	public final int getRange() { return this.range; }
	public final void setAttackDelay(int delay) { this.attackDelay = delay; }
	public final int getAttackDelay() { return this.attackDelay; }
	public final void setBlastRadius(int radius) { this.blastRadius = radius; }
	public final void setProjectileSpeed(float speed) { this.projectileSpeed = speed; }
	public final float getPower() { return this.projectileSpeed; }
	public final void setEffectFactor(float factor) { this.effectFactor = factor; }
	public final float getEffectAmount() { return this.effectFactor; }
}
