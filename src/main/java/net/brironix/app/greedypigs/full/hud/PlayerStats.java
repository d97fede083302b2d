/*
 * Keeps the player's coins and a pressure meter capped by capacity, and works on them each frame
 * while enabled and unpaused. takeDamage lowers pressure and starts a flash at the screen edges.
 * update animates that flash and triggers game over at zero pressure. After lockTarget has cloned
 * a pig, update also turns coins into pressure until the meter is full or the coins run out. save
 * and load handle the same nine values in the same order.
 */
package net.brironix.app.greedypigs.full.hud;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public final class PlayerStats
  extends Game
{
	public ObjectList shape;//链接对象列表
	public int maxedTowers;
	public int maxedTowerLimit;
	public int buildLimit;
	public int streak;
	public Pig target;
	public float startCoins;
	public Pig lastTarget;
	public boolean locked;
	public int buildCount;
	public float capacity;
	/**
	 * Frames left in the damage flash; 0 means no flash. takeDamage starts it at 40, and update
	 * restarts it at 80 while pressure is under 50.
	 */
	public int flashTimer;
	public int thefts;
	/**
	 * Meter value. update and takeDamage keep it at 0 or above, and the locked refill never lifts
	 * it past capacity.
	 */
	private float pressure;
	private float coins;
	private SoundHandle damageSound;
	private boolean enabled;
	
	/**
	 * reset does not touch enabled, so it is cleared here; nothing runs until setEnabled(true).
	 */
	public PlayerStats() { reset();this.enabled = false; }
	
	public final float getCoins()
	{
	    return this.coins;
	}
	
	public final void setCoins(float amount)
	{
	    this.coins = amount;
	    if (this.coins > 99999.0F) { this.coins = 99999.0F; }  
	}
	
	@Override
	public final void update(float deltaTime, Game state)
	{
	    if ((!this.enabled) || (RenderState.isPaused())) {
	      return; }
	    if (this.flashTimer > 0)
	    {
	      this.flashTimer -= 1;
	      // Below 50 pressure the flash loops instead of ending.
	      if ((this.flashTimer == 0) && (pressure < 50.0F)) {
	    	  this.flashTimer = 80; }
	      int inset;
	      // A triangle wave over the timer, with integer division: from 80 the inset goes 25, 5 at
	      // 60, 25 at 40, 5 at 20 and 25 at 0. The overlay reaches that many hundredths of
	      // viewWidth past each view edge, so viewWidth 480 with inset 25 gives 120 pixels.
	      if (this.flashTimer <= 20) {
	        inset = (10 - this.flashTimer / 2) * 2 + 5; }
	      else if (this.flashTimer <= 40) {
	        inset = (this.flashTimer / 2 - 10) * 2 + 5; }
	      else if (this.flashTimer <= 60) {
	        inset = (30 - this.flashTimer / 2) * 2 + 5; }
	      else { inset = (this.flashTimer / 2 - 30) * 2 + 5; }
	      SpriteDrawer.setLayer(9199);
	      float unit = ViewCamera.viewWidth / 100.0F;
	      SpriteDrawer.drawSpriteRegion(30, 0, ViewCamera.viewLeft - inset * unit, ViewCamera.viewRight + inset * unit, ViewCamera.viewTop - inset * unit, ViewCamera.viewBottom + inset * unit);
	    }
	    // Checked every frame, so game over keeps being triggered while pressure stays at 0.
	    if (pressure <= 0.0F)
	    {
	      pressure = 0.0F;
	      RenderState.triggerGameOver();
	    }
	    if ((this.locked) && (!RenderState.isGameOver()) && (!RenderState.isLevelComplete())) {
	      // Spend at most 2 coins per frame, each converting into half a point of pressure
	      float amount = Math.min(Math.min(capacity - pressure, 1.0F) * 2.0F, coins);
	      // Example: capacity 200, pressure 199.5 and coins 10 give min(0.5, 1) * 2 = 1, so coins
	      // fall to 9 and pressure reaches 200. On the next frame the amount is 0 and the lock
	      // ends.
	      if (amount > 0.0F)
	      {
	    	coins -= amount;
	        pressure += amount / 2.0F;
	      }
	      else
	      {
	        // Reached when the meter is full, when coins are 0, or when pressure is above capacity
	        // and the amount goes negative.
	        locked = false;
	        target.life = 0;
	        target = null;
	        lastTarget = null;
	      }
	    }
	}
	  
	public final void setStartCoins(int coins)
	{
	    this.coins = (this.startCoins = coins);
	}
	
	public final void save(DataOutputStream stream)
	{
	    try
	    {
	      // Four floats, then five ints; load reads them in the same order. flashTimer, locked,
	      // target and thefts are not stored.
	      stream.writeFloat(this.pressure);
	      stream.writeFloat(this.capacity);
	      stream.writeFloat(this.coins);
	      stream.writeFloat(this.startCoins);
	      stream.writeInt(this.maxedTowers);
	      stream.writeInt(this.maxedTowerLimit);
	      stream.writeInt(this.buildCount);
	      stream.writeInt(this.buildLimit);
	      stream.writeInt(this.streak);
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }  
	}
	
	public final void load(DataInputStream stream)
	{
	    try
	    {
	      // On an IOException, the fields read so far keep their new values and the rest keep
	      // their old ones.
	      pressure = stream.readFloat();
	      capacity = stream.readFloat();
	      coins = stream.readFloat();
	      startCoins = stream.readFloat();
	      maxedTowers = stream.readInt();
	      maxedTowerLimit = stream.readInt();
	      buildCount = stream.readInt();
	      buildLimit = stream.readInt();
	      streak = stream.readInt();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }  
	}
	
	public final void setDamageSound(SoundHandle damageSound)
	{
	    this.damageSound = damageSound;
	}
	
	public final void setEnabled(boolean enabled)
	{
	    this.enabled = enabled;
	}
	
	@Override
	public final void reset()
	{
	    if (this.shape == null) {
	      this.shape = new ObjectList(4); }
	    this.shape.clear();
	    this.target = null;
	    this.lastTarget = null;
	    this.locked = false;
	    // Pressure, capacity, buildCount and buildLimit stay as they are; resetLevel and setLives
	    // set those.
	    this.coins = this.startCoins;
	    this.flashTimer = 0;
	    this.streak = 0;
	    this.maxedTowers = 0;
	    this.maxedTowerLimit = 1;  
	}
	
	public final void takeDamage(float amount) {
		this.pressure -= amount;
	    if (this.flashTimer == 0) {
	      // Further hits do not restart a flash that is already running.
	      this.flashTimer = 40; }
	    // Game over here needs pressure strictly below 0; exactly 0 is caught by update on the
	    // next enabled frame.
	    if (this.pressure < 0.0F)
	    {
	      this.pressure = 0.0F;
	      RenderState.triggerGameOver();
	    }
	    SoundManager soundManager = globals.sound;
	    if (this.damageSound != null) {
	      soundManager.playSound(this.damageSound); }
	}
	
	public final float getPressure()
	{
	    return this.pressure;
	}
	
	public final void addCoins(float amount) {
		float previous = this.coins;
	    this.coins += amount;
	    if (this.coins > 99999.0F) {
	      this.coins = 99999.0F; }
	    // Fires only when the total crosses 100: 95 plus 10 starts tutorial step 12, but 105 plus
	    // 10 does not.
	    if ((previous < 100.0F) && (this.coins >= 100.0F)) {
	      globals.tutorial.startStep(12); }
	}
	
	public final void removeCoins(int amount) {
		this.coins -= amount;
	    if (this.coins < 0.0F) {
	      this.coins = 0.0F; }
	}
	
	public final void setLives(int lives) {
		// Starts the meter full, so setLives(150) gives 150 of 150.
		this.pressure = (this.capacity = lives);
	}
	
	public final void resetLevel() {
		this.pressure = 200.0F;
	    this.capacity = 200.0F;
	    this.buildCount = 0;
	}
	
	public final boolean trySpend(float amount) {
		// All or nothing: with 30 coins, trySpend(40) returns false and leaves coins at 30.
		if (this.coins < amount) {
			return false; }
	    this.coins -= amount;
	    return true;  
	}
	
	public final void lockTarget(Pig pig)
	{
	    // Locking needs at least 2 coins, one frame of full spending, and pressure under the
	    // capacity.
	    if ((this.pressure < this.capacity) && (this.coins >= 2.0F))
	    {
	      this.locked = true;
	      // update later zeroes this clone's life; lastTarget keeps the pig it was cloned from.
	      this.target = globals.factory.cloneAt(pig);
	      this.lastTarget = pig;
	      globals.entities.add(this.target);
	    }  
	}
}
