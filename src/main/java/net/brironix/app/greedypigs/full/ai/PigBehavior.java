/*
 * Drives one pig entity each update: it draws the pig's coin marker and health and shield bars,
 * moves the pig between tile centers on the tile map, and plays its walk, stun, shield-break and
 * death sequences. When the pig reaches a tile center, updatePath picks the next tile from
 * goalDistance or mineDistance, depending on active. That step also handles coin theft on tile
 * value 11 and lets an inactive pig leave on tile value 4 or 5. Hits come in through applyDamage
 * and takeDamageRatio, which drain shield before health, start effect timers and report kills to
 * the level manager. Type 7 is the boss: it launches a split pig every 120 updates and has its own
 * two-step death. update dereferences animator unchecked and reads per-type tables, so setAnimator
 * and spawn or respawn must run first.
 */
package net.brironix.app.greedypigs.full.ai;

import android.graphics.RectF;

import net.brironix.app.util.Geometry;
import net.brironix.app.util.RandomUtil;
import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.level.PigWave;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.hud.SoundHandle;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.level2.TileMap;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public class PigBehavior extends Behavior
{
    /**
     * True while the pig heads for the goal by goalDistance; a theft clears it, after which the
     * pig routes by mineDistance and can leave on tile value 4 or 5.
     */
    public boolean active;
    public int stage;
    public int pigType;
    public int level;
    
    /**
     * Tile the pig last reached; updatePath takes neighbors from here.
     */
    public int startTile;
    /**
     * Row-major index of the tile being walked to: column is tileIndex % width and row is
     * tileIndex / width. A value of -1 stops movement and the per-tile checks.
     */
    public int tileIndex;
    /**
     * Scratch lists of up to four candidate next tiles and their direction codes, refilled from
     * index 0 on each updatePath call.
     */
    public int[] neighborTiles;
    public byte[] neighborDirs;
    /**
     * Direction code 1, 2, 4 or 8 chosen in updatePath; 1 and 4 share animation sequences, with 1
     * drawn flipped.
     */
    public int direction;
    public int variant;
    
    /**
     * Boss-only countdown in updates; at zero a split pig is launched and the countdown restarts
     * at 120.
     */
    private int spawnTimer;
    public PigWave listener;
    
    /**
     * hitCooldown and iceTimer lose one tick per unpaused update in update, while stunTimer loses
     * its ticks in updateState as the stun sequence plays.
     */
    private int hitCooldown;
    private int stunTimer;
    private int iceTimer;
    public int health, maxHealth;
    public int shield, maxShield;

    /**
     * One rectangle reused for both bar draws on every frame.
     */
    private RectF barRect;
    /**
     * Distance moved per update before the speed and fast multipliers, taken from
     * GameTables.speeds.
     */
    public float baseSpeed;
    /**
     * Set while a shield-break sequence (12 to 14) plays; updateState skips its stun and walk
     * switching until that sequence finishes.
     */
    private boolean shieldBroken;
    private boolean carryingCoins;
    /**
     * Lets type 4 survive one lethal hit at half health.
     */
    private boolean extraLife;
    /**
     * mineSpeedTimer with speedMultiplier, and fastTimer with fastMultiplier, scale the step in
     * moveTowardTile; each multiplier returns to 1 once its timer is zero.
     */
    private int mineSpeedTimer;
    private float speedMultiplier;
    private int fastTimer;
    private float fastMultiplier;
    private int slowTimer;
    /**
     * dying turns true when health reaches 0 and stays set until reset; isDead reports it.
     */
    private boolean dying;
    private boolean moving;
    private SpriteAnimator animator;
    private SoundHandle stoneEffect;
    private SoundHandle heroStoneEffect;
    private SoundHandle deathEffect;
    private SoundHandle explodeEffect;

    private boolean enabled;

    public PigBehavior()
    {
        hitCooldown = 0;
        stunTimer = 0;
        iceTimer = 0;
        this.shieldBroken = false;
        this.mineSpeedTimer = 0;
        this.speedMultiplier = 1.0f;
        this.fastTimer = 0;
        this.fastMultiplier = 1.0f;
        this.slowTimer = 0;
        this.neighborTiles = new int[4];
        this.neighborDirs = new byte[4];
        this.barRect = new RectF();
        this.reset();
    }
    
    /**
     * Spawns a split pig from the boss through the factory, counts it as a level target and
     * registers it with the boss's wave listener; the listener is dereferenced directly, so it
     * must be set, as spawn does.
     */
    private static void launch(Pig pig, PigBehavior behavior) {
        globals.tutorial.startStep(14);
        Pig spawnSplit = globals.factory.spawnSplit(pig, behavior);
        globals.enemies.add(spawnSplit);
        globals.levelManager.addTarget();
        behavior.listener.addPending();
    }
    
    /**
     * Per-update state for pig types 0 to 6: it starts the death sequence when health reaches 0,
     * chains finished one-shot sequences back to walking, applies stun, then moves the pig.
     */
    private void updateState(Pig pig) {
        // The death sequence depends on direction: 9 for 1 and 4, 10 for 8 and 11 for 2. Setting
        // dying keeps this block from running again.
        if (health == 0 && !dying) {
            dying = true;
            moving = false;
            switch (direction)
            {
            case 1:
            case 4:
                animator.restart(9);
                break;
            case 8:
                animator.restart(10);
                break;
            case 2:
                animator.restart(11);
                break;
            }
        }
        // Finished one-shot sequences return to the walk sequence of their direction group (3 to
        // 0, 5 to 1, 7 to 2). The shield-break sequences 12, 14 and 13 also restore the WHITE tint
        // and clear shieldBroken.
        if (animator.isFinished()) {
            switch (animator.getSequenceIndex())
            {
            // Sequences 9 to 11 are the death animations; when one ends the pig drops its carried
            // coins if carryingCoins and leaves play.
            case 9:
            case 10:
            case 11:
                if (carryingCoins) {
                    // Dropped rock value is half of GameTables.stealAmounts for this type, truncated;
                    // for example a steal amount of 25 drops 12.
                    final Pig spawnRock = globals.factory.spawnRock(pig.getPosition().x, pig.getPosition().y, (int)(GameTables.stealAmounts[pigType] * 0.5f));
                    globals.pickups.add(spawnRock);
                    globals.tutorial.startStep(11);
                    carryingCoins = false;
                }
                // Returns at once so a pig that has finished dying does not move.
                onArrived(pig);
                return;
            case 3:
                animator.restart(0);
                break;
            case 5:
                animator.restart(1);
                break;
            case 7:
                animator.restart(2);
                break;
            case 12:
                animator.setTransform(DrawableSprite.WHITE);
                animator.restart(0);
                shieldBroken = false;
                break;
            case 14:
                animator.setTransform(DrawableSprite.WHITE);
                animator.restart(1);
                shieldBroken = false;
                break;
            case 13:
                animator.setTransform(DrawableSprite.WHITE);
                animator.restart(2);
                shieldBroken = false;
                break;
            }
        }
        if (!dying) {
            // While stunTimer is above 0 the pig stops and shows stun sequence 4, 6 or 8, losing
            // one tick per update. At 0 it walks again with sequence 0, 1 or 2.
            if (!this.shieldBroken) {
                switch (this.direction)
                {
                    case 1:
                    case 4:
                        if (stunTimer > 0) {
                            moving = false;
                            --stunTimer;
                            animator.setSequence(4, false);
                            break;
                        }
                        if (stunTimer == 0) {
                            moving = true;
                            animator.setSequence(0, false);
                            break;
                        }
                        break;
                    case 8:
                        if (stunTimer > 0) {
                            moving = false;
                            --stunTimer;
                            animator.setSequence(6, false);
                            break;
                        }
                        if (stunTimer == 0) {
                            moving = true;
                            animator.setSequence(1, false);
                            break;
                        }
                        break;
                    case 2:
                        if (stunTimer > 0) {
                            moving = false;
                            --stunTimer;
                            animator.setSequence(8, false);
                            break;
                        }
                        if (stunTimer == 0) {
                            moving = true;
                            animator.setSequence(2, false);
                            break;
                        }
                        break;
                }
            }
            // Called even during stun; moveTowardTile checks moving itself.
            moveTowardTile(pig);
        }
    }
    
    /**
     * Advances the pig toward the center of tileIndex, testing axes in the order +x, +y, -x, -y. A
     * pig that is frozen (iceTimer above 0), stopped or dying, or whose tileIndex is -1, does not
     * move.
     */
    private void moveTowardTile(Pig pig) {
        if (moving && !dying && tileIndex != -1 && iceTimer == 0) {
            // For example, baseSpeed 2 under mine slow 0.5 and fast 2.0 gives a step of 2.
            float step = this.baseSpeed * this.speedMultiplier * this.fastMultiplier;
            while (step > 0.0) {
                // The target center is recomputed on each pass because updatePath may have changed
                // tileIndex.
                int width = globals.tileMap.width;
                final int column = tileIndex % width;
                final int row = tileIndex / width;
                final float columnCenter = globals.grid.columnCenter(column);
                final float rowCenter = globals.grid.rowCenter(row);
                final Point position = pig.getPosition();
                if (position.x < columnCenter) {
                    position.x += step;
                    // Overshoot carries into the next tile. At x 98 with center 100 and step 3, x
                    // snaps to 100, step becomes 1, and updatePath picks a new target before the
                    // loop spends the remaining 1.
                    if (position.x >= columnCenter) {
                        step = position.x - columnCenter;
                        position.x = columnCenter;
                        // updatePath returns false when the pig keeps walking, so the loop
                        // continues with the leftover step; true means the pig left, and the loop
                        // ends.
                        if (!this.updatePath(pig)) {
                            continue;
                        }
                    }
                    else {
                        // The center was not reached this update, so the whole step is spent.
                        step = 0.0f;
                    }
                }
                else if (position.y < rowCenter) {
                    position.y += step;
                    if (position.y >= rowCenter) {
                        step = position.y - rowCenter;
                        position.y = rowCenter;
                        if (!this.updatePath(pig)) {
                            continue;
                        }
                    }
                    else {
                        step = 0.0f;
                    }
                }
                else if (position.x > columnCenter) {
                    position.x -= step;
                    if (position.x <= columnCenter) {
                        step = columnCenter - position.x;
                        position.x = columnCenter;
                        if (!this.updatePath(pig)) {
                            continue;
                        }
                    }
                    else {
                        step = 0.0f;
                    }
                }
                else {
                    if (position.y <= rowCenter) {
                        continue;
                    }
                    position.y -= step;
                    if (position.y <= rowCenter) {
                        step = rowCenter - position.y;
                        position.y = rowCenter;
                        if (!this.updatePath(pig)) {
                            continue;
                        }
                    }
                    else {
                        step = 0.0f;
                    }
                }
                // Reached when a branch has spent the step or updatePath reported that the pig
                // left, which ends the loop.
                step = 0.0f;
            }
        }
    }
    
    /**
     * Takes the pig out of play, both after a death sequence and when an inactive pig leaves. In
     * mode 0 the level finishes once no pigs remain, so the remaining count is decremented before
     * this call on both paths (in applyDamage or updatePath).
     */
    private void onArrived(Pig pig) {
        if (listener != null) {
            listener.tickDown();
        }
        // Life 0 marks the entity as no longer active.
        pig.life = 0;
        if (RenderState.mode == 0 && globals.levelManager.getRemaining() == 0) {
            RenderState.finishLevel();
        }
    }
    
    /**
     * Flag 0 of the type's GameTables.flags row; when true, spawn and respawn give the pig a
     * shield.
     */
    private boolean canFly() {
        return GameTables.flags[pigType][0];
    }

    /**
     * Tower experience for a kill: mode 0 gives level*0.8+4 and mode 1 level*0.4+4, truncated.
     */
    public final int getKillExperience() {
        // Other modes give 0. For example, level 10 gives 12 in mode 0 and 8 in mode 1.
        int n = 0;
        if (RenderState.mode == 0) {
            n = (int)(level * 0.8f) + 4;
        }
        else if (RenderState.mode == 1) {
            n = (int)(level * 0.4f) + 4;
        }
        return n;
    }
    
    /**
     * Coins for a kill: mode 0 gives level*0.6+6 truncated (level 10 gives 12), mode 1 gives
     * RandomUtil.randomInt(2, 13), and other modes give 0. The boss gets ten times either amount.
     */
    public final int getValue() {
        int value = 0;
        if (RenderState.mode == 0) {
            value = (int)(level * 0.6f) + 6;
            if (pigType == 7) {
                value *= 10;
            }
        }
        else if (RenderState.mode == 1) {
            value = RandomUtil.randomInt(2, 13);
            if (pigType == 7) {
                value *= 10;
            }
        }
        return value;
    }

    @Override
    public final void update(float delta, Game entity) {
        final Pig pig = (Pig)entity;
        final float x = pig.getPosition().x;
        final float y = pig.getPosition().y;
        final float worldToIsoXOffset = TileGrid.worldToIsoXOffset(x);
        final float worldToIsoYOffset = TileGrid.worldToIsoYOffset(y);
        final LevelData[] entries = globals.atlas.getLevels();
        SpriteDrawer.setLayer(7000);
        // A carrying pig shows cell 53 offset 64 units on y from its iso position.
        if (this.carryingCoins) {
            SpriteDrawer.drawSpriteScaled(4, 53, worldToIsoXOffset, worldToIsoYOffset + 64.0f, 17, 1.0f);
        }
        SpriteDrawer.setLayer(7001);
        // The bars appear only once the pig has lost shield or health.
        if (shield < maxShield || health < maxHealth) {
            float barX = TileGrid.worldToIsoX(x);
            float barY = 64.0f + TileGrid.worldToIsoY(y);
            SpriteDrawer.drawSpriteScaled(4, 48, barX, barY, 3, 1.0f);
            final float healthWidth = entries[4].cells[49].width;
            final float healthHeight = entries[4].cells[49].height;
            final float healthLeft = barX - healthWidth / 2.0f;
            // The health fill scales by health / maxHealth from the left edge: a 40-wide cell at
            // 25 of 50 health draws 20 wide.
            final float healthRight = healthLeft + healthWidth * health / maxHealth;
            this.barRect.left = healthLeft;
            this.barRect.right = healthRight;
            this.barRect.bottom = barY + healthHeight / 2.0f;
            this.barRect.top = barY - healthHeight / 2.0f;
            SpriteDrawer.drawSpriteRect(4, 49, barRect);
            if (shield > 0) {
                final float shieldWidth = entries[4].cells[50].width;
                final float shieldHeight = entries[4].cells[50].height;
                final float shieldLeft = barX - shieldWidth / 2.0f;
                // The shield fill is drawn over the health fill on the same bar, scaled by shield
                // / maxShield.
                final float shieldRight = shieldLeft + shieldWidth * shield / maxShield;
                this.barRect.left = shieldLeft;
                this.barRect.right = shieldRight;
                this.barRect.bottom = barY + shieldHeight / 2.0f;
                this.barRect.top = barY - shieldHeight / 2.0f;
                SpriteDrawer.drawSpriteRect(4, 50, barRect);
            }
        }
        // Paused updates stop here, so no movement, animation chaining or timer ticks happen.
        if (RenderState.isPaused()) {
            return;
        }
        // Types 0 to 6 share updateState, type 7 runs its own logic inline, and any other type is
        // only drawn.
        pigSwitch:
        switch (pigType) {
        default:
            break;
        case 0:
        case 1:
        case 2:
            updateState(pig);
            break;
        case 3:
        case 4:
            updateState(pig);
            break;
        case 5:
            updateState(pig);
            break;
        case 6:
            updateState(pig);
            break;
        case 7:
            // Boss death takes two sequences: 6 then 7 for directions 1 and 4, 8 then 9 for
            // direction 8, and 10 then 11 for direction 2.
            if (health == 0 && !dying) {
                dying = true;
                moving = false;
                switch (direction) {
                case 1:
                case 4:
                    animator.restart(6);
                    break;
                case 8:
                    animator.restart(8);
                    break;
                case 2:
                    animator.restart(10);
                    break;
                }
            }
            // Finished launch sequences 3, 4 and 5 return to walk sequences 0, 1 and 2.
            if (animator.isFinished()) {
                switch (animator.getSequenceIndex()) {
                default:
                    break;
                case 3:
                    animator.restart(0);
                    break;
                case 4:
                    animator.restart(1);
                    break;
                case 5:
                    animator.restart(2);
                    break;
                case 6:
                    animator.restart(7);
                    break;
                case 7:
                case 9:
                case 11:
                    // The drop is halved as for other pigs, but no tutorial step starts here.
                    if (carryingCoins) {
                        final Pig spawnRock = globals.factory.spawnRock(pig.getPosition().x, pig.getPosition().y, (int)(GameTables.stealAmounts[pigType] * 0.5f));
                        globals.pickups.add(spawnRock);
                        carryingCoins = false;
                    }
                    onArrived(pig);
                    // Leaves the type switch so the dead boss does not move; the timer block below
                    // still runs.
                    break pigSwitch;
                case 8:
                    animator.restart(9);
                    break;
                case 10:
                    animator.restart(11);
                    break;
                }
            }
            if (!dying) {
                // spawn sets 120, so after 120 updates the count reaches 0 and the first split
                // launches, then one follows every 120 updates while the boss is alive.
                if (spawnTimer > 0) {
                    --spawnTimer;
                }
                switch (direction) {
                default:
                    break;
                case 1:
                case 4:
                    if (spawnTimer == 0) {
                        animator.setSequence(3, true);
                        spawnTimer = 120;
                        launch(pig, this);
                        break;
                    }
                    break;
                case 8:
                    if (spawnTimer == 0) {
                        animator.setSequence(4, true);
                        spawnTimer = 120;
                        launch(pig, this);
                        break;
                    }
                    break;
                case 2:
                    if (spawnTimer == 0) {
                        animator.setSequence(5, true);
                        spawnTimer = 120;
                        launch(pig, this);
                        break;
                    }
                    break;
                }
                // The boss keeps walking while it launches; spawn set moving for it.
                moveTowardTile(pig);
                break;
            }
            break;
        }
        // Each effect timer loses one tick per unpaused update.
        if (mineSpeedTimer > 0) {
            --mineSpeedTimer;
        }
        if (fastTimer > 0) {
            --fastTimer;
        }
        if (hitCooldown > 0) {
            --hitCooldown;
        }
        if (slowTimer > 0) {
            --slowTimer;
        }
        if (iceTimer > 0) {
            --iceTimer;
        }
        // Later setTransform calls win, so the hit tint overrides the slow tint, which overrides
        // the mine tint. WHITE returns only when all three timers are zero; iceTimer adds no tint.
        if (mineSpeedTimer > 0) {
            animator.setTransform(DrawableSprite.CYAN_HALF);
        }
        else {
            // When mine slow ends, the pig returns to full speed.
            speedMultiplier = 1.0f;
        }
        if (slowTimer > 0) {
            animator.setTransform(DrawableSprite.WHITE_FAINT);
            // setSlowed mirrors slowTimer onto the entity every update.
            pig.setSlowed(true);
        }
        else {
            pig.setSlowed(false);
        }
        if (fastTimer == 0) {
            fastMultiplier = 1.0f;
        }
        if (hitCooldown > 0) {
            animator.setTransform(DrawableSprite.WHITE_HALF);
        }
        if (mineSpeedTimer == 0 && hitCooldown == 0 && slowTimer == 0) {
            animator.setTransform(DrawableSprite.WHITE);
        }
    }
    
    /**
     * Sets a pig up for a wave: GameTables stats for its type and level, full health and shield,
     * and a first target tile equal to startTile.
     */
    public final void spawn(int pigType, int level, int startTile, PigWave listener, int variant) {
        this.listener = listener;
        this.variant = variant;
        this.pigType = pigType;
        this.level = level;
        this.startTile = startTile;
        tileIndex = startTile;
        this.active = true;
        this.carryingCoins = false;
        this.extraLife = false;
        // For example base health 20 at level 3 gives 20+30=50 health.
        this.health = GameTables.baseHealth[pigType] + (int)(GameTables.baseHealth[pigType] * this.level * 0.5f);
        this.maxHealth = health;
        final boolean flying = canFly();
        // Flying types start with a shield of half max health, using integer division: 51 health
        // gives 25.
        int maxShield;
        if (flying) {
            maxShield = maxHealth * 50 / 100;
        }
        else {
            maxShield = 0;
        }
        this.maxShield = maxShield;
        this.shield = this.maxShield;
        this.baseSpeed = GameTables.speeds[pigType];
        // The boss starts its split countdown and walks; type 4 gets its extra life instead.
        if (this.isBoss()) {
            spawnTimer = 120;
            moving = true;
        }
        else if (this.pigType == 4) {
            this.extraLife = true;
        }
    }
    
    /**
     * Restores a pig without a wave listener; as in spawn, only a flying type gets a shield of
     * half its health.
     */
    public final void respawn(int pigType, int level, boolean active, int tileIndex, int startTile) {
        // With listener null, onArrived skips the wave tick-down for this pig.
        this.listener = null;
        this.pigType = pigType;
        this.level = level;
        this.tileIndex = tileIndex;
        this.startTile = startTile;
        this.active = active;
        this.carryingCoins = false;
        this.health = GameTables.baseHealth[pigType] + (int)(GameTables.baseHealth[pigType] * this.level * 0.5f);
        this.maxHealth = health;
        this.maxShield = maxHealth * 50 / 100;
        final boolean flying = canFly();
        int maxShield;
        if (flying) {
            maxShield = this.maxShield;
        }
        else {
            maxShield = 0;
        }
        this.maxShield = maxShield;
        this.shield = maxShield;
        this.baseSpeed = GameTables.speeds[pigType];
    }
    
    public final void setAnimator(final SpriteAnimator animator) {
        this.animator = animator;
    }
    
    public final void setStoneEffect(final SoundHandle stoneEffect) {
        this.stoneEffect = stoneEffect;
    }
    
    public final void setHeroStoneEffect(final SoundHandle heroStoneEffect) {
        this.heroStoneEffect = heroStoneEffect;
    }
    
    public final void setDeathEffect(final SoundHandle deathEffect) {
        this.deathEffect = deathEffect;
    }
    
    public final void setExplodeEffect(final SoundHandle explodeEffect) {
        this.explodeEffect = explodeEffect;
    }
    
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // Damage as a fraction of max health; bosses take half
    public final boolean takeDamageRatio(final float ratio, final float effectValue, final EffectType effectType, final EffectKind effectKind) {
        // Damage is truncated: maxHealth 50 at ratio 0.1 gives 5, and a boss with 500 gets 50,
        // halved to 25. A small pool can round to 0, which applyDamage treats as a fully absorbed
        // hit.
        int damage = (int)(this.maxHealth * ratio);
        if (this.isBoss()) {
            damage /= 2;
        }
        return applyDamage(damage, effectValue, effectType, effectKind);
    }

    // Flat damage; returns true when the pig is dead
    public final boolean applyDamage(final int damage, final float effectValue, final EffectType effectType, final EffectKind effectKind) {
        boolean killed;
        // A pig already at 0 health reports a kill again and nothing changes.
        if (health <= 0) {
            killed = true;
        }
        else if (shield < damage) {
            final int overflow = damage - shield;
            // The shield-break sequence plays only on the hit that empties a remaining shield: 14
            // for direction 8, 13 for direction 2, and 12 otherwise.
            if (shield > 0) {
                if (direction == 8) {
                    animator.restart(14);
                }
                else if (direction == 2) {
                    animator.restart(13);
                }
                else {
                    animator.restart(12);
                }
                shieldBroken = true;
            }
            shield = 0;
            health -= overflow;
            if (effectKind == EffectKind.STONE) {
                globals.sound.playSound(stoneEffect);
            }
            else if (effectKind == EffectKind.HEROSTONE) {
                globals.sound.playSound(heroStoneEffect);
            }
            if (health <= 0) {
                health = 0;
                // Without an extra life the kill is counted and true is returned at once, so no
                // effect timer or hit tint is applied.
                if (!extraLife) {
                    globals.levelManager.decrementRemaining();
                    globals.levelManager.addCaught();
                    if (pigType == 7) {
                        globals.levelManager.bossKilled();
                    }
                    switch (pigType) {
                    case 6:
                    case 0:
                    case 1:
                    case 2:
                        globals.sound.playSound(deathEffect);
                        break;
                    case 5:
                    case 3:
                    case 4:
                    case 7:
                        globals.sound.playSound(explodeEffect);
                        break;
                    }
                    return true;
                }
                // A pig with an extra life comes back at half health
                health = maxHealth / 2;
                extraLife = false;
            }
            // The boss ignores ice, hard-straight and stun. ICE freezes movement for 60 updates,
            // and either stun type stops the pig for effectValue updates.
            if (effectType == EffectType.ICE && pigType != 7) {
                this.iceTimer = 60;
            }
            else if (effectType == EffectType.HARDSTRAIGHT && pigType != 7) {
                this.stunTimer = (int)effectValue;
            }
            else if (effectType == EffectType.STUN && pigType != 7) {
                this.stunTimer = (int)effectValue;
            }
            else if (effectType == EffectType.MINESPEED) {
                this.mineSpeedTimer = 160;
                this.speedMultiplier = effectValue;
                this.speedMultiplier = 0.5f;
            }
            // A hit that reaches health doubles a type 1 pig's speed for 80 updates, and gives a
            // type 6 pig 60 updates of slowTimer, which tints it and sets it slowed.
            if (pigType == 1) {
                this.fastTimer = 80;
                this.fastMultiplier = 2.0f;
            }
            if (pigType == 6) {
                this.slowTimer = 60;
            }
            // Five updates of hit tint follow any hit that reaches health and does not kill.
            this.hitCooldown = 5;
            killed = false;
        }
        else {
            // Damage at or below the shield is fully absorbed, with no effects, hit tint or
            // shield-break sequence; shield 10 and damage 10 leave health untouched.
            shield -= damage;
            if (effectKind == EffectKind.STONE) {
                globals.sound.playSound(stoneEffect);
            }
            else if (effectKind == EffectKind.HEROSTONE) {
                globals.sound.playSound(heroStoneEffect);
            }
            killed = false;
        }
        return killed;
    }
    
    /**
     * Called when the pig reaches a tile center: it handles theft or exit on that tile, then picks
     * the next tile and direction and sets the matching sequence. It returns true only when the
     * pig has left.
     */
    public final boolean updatePath(final Pig pig) {
        if (tileIndex != -1) {
            if (this.active) {
                final TileMap map = globals.tileMap;
                final int width = map.width;
                final int column = tileIndex % width;
                final int row = tileIndex / width;
                // Tile value 11 triggers a theft; this happens at most once per pig, because
                // active is cleared and the pig then routes by mineDistance.
                if (map.tiles[column][row] == 11) {
                    this.carryingCoins = true;
                    this.animator.setTransform(DrawableSprite.GREEN);
                    // The theft amount comes from GameTables.stealAmounts, the same value later halved
                    // for the dropped rock.
                    globals.stats.takeDamage(GameTables.stealAmounts[this.pigType]);
                    final float x = pig.getPosition().x;
                    final float y = pig.getPosition().y;
                    final int amount = GameTables.stealAmounts[this.pigType];
                    final EntityFactory factory = globals.factory;
                    final EntityGroup effects = globals.entities;
                    if (factory != null && effects != null) {
                        // The floating text is skipped if the factory or the entity group is
                        // absent.
                        effects.add(factory.spawnFloatingText(x, y, amount, ChangeType.MINUS, RewardType.INVALID));
                    }
                    ++globals.stats.thefts;
                    globals.tutorial.startStep(10);
                    this.active = false;
                }
            }
            else {
                final TileMap map = globals.tileMap;
                final int width = map.width;
                final int column = tileIndex % width;
                final int row = tileIndex / width;
                // An inactive pig on tile value 4 or 5 leaves. The remaining count drops before
                // onArrived, so its level-finish check sees the new count.
                if (map.tiles[column][row] == 4 || map.tiles[column][row] == 5) {
                    globals.levelManager.decrementRemaining();
                    onArrived(pig);
                    return true;
                }
            }
        }
        // Neighbors are read from the tile just reached in direction order 4, 1, 2, 8 and packed
        // from index 0, so count ends between 0 and 4.
        this.startTile = this.tileIndex;
        final int[][] distances;
        // Active pigs follow goalDistance, inactive ones mineDistance.
        if (this.active) {
            distances = globals.tileMap.goalDistance;
        }
        else {
            distances = globals.tileMap.mineDistance;
        }
        final int neighborIndex = globals.tileMap.neighborIndex(distances, this.startTile, (byte)4);
        int count = 0;
        if (neighborIndex != -1) {
            this.neighborTiles[count] = neighborIndex;
            this.neighborDirs[count] = 4;
            ++count;
        }
        final int neighborIndex2 = globals.tileMap.neighborIndex(distances, this.startTile, (byte)1);
        if (neighborIndex2 != -1) {
            this.neighborTiles[count] = neighborIndex2;
            this.neighborDirs[count] = 1;
            ++count;
        }
        final int neighborIndex3 = globals.tileMap.neighborIndex(distances, this.startTile, (byte)2);
        if (neighborIndex3 != -1) {
            this.neighborTiles[count] = neighborIndex3;
            this.neighborDirs[count] = 2;
            ++count;
        }
        final int neighborIndex4 = globals.tileMap.neighborIndex(distances, this.startTile, (byte)8);
        if (neighborIndex4 != -1) {
            this.neighborTiles[count] = neighborIndex4;
            this.neighborDirs[count] = 8;
            ++count;
        }
        // Geometry.pickIndex chooses among the count candidates; only the first count slots hold
        // values from this call.
        final int picked = Geometry.pickIndex(count);
        this.tileIndex = this.neighborTiles[picked];
        this.direction = this.neighborDirs[picked];
        // Types 0 to 6 switch to the walk or shield-break sequence for the new direction, with
        // only direction 1 flipped. The boss goes on to the next switch, and types above 7 return
        // here.
        switch (this.pigType) {
        default:
            return false;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            switch (this.direction) {
            default:
                break;
            case 1:
                if (this.shieldBroken) {
                    animator.setSequence(12, false);
                }
                else {
                    animator.setSequence(0, false);
                }
                animator.setFlip(true, false);
                break;
            case 8:
                if (this.shieldBroken) {
                    animator.setSequence(14, false);
                }
                else {
                    animator.setSequence(1, false);
                }
                animator.setFlip(false, false);
                break;
            case 4:
                if (this.shieldBroken) {
                    animator.setSequence(12, false);
                }
                else {
                    animator.setSequence(0, false);
                }
                animator.setFlip(false, false);
                break;
            case 2:
                if (this.shieldBroken) {
                    animator.setSequence(13, false);
                }
                else {
                    animator.setSequence(2, false);
                }
                animator.setFlip(false, false);
                break;
            }
            break;
        case 7:
            break;
        }
        // Re-aims a walk sequence (0 to 2) or a launch sequence (3 to 5) to the new direction,
        // keeping its family; shield-break, stun and death sequences stay as they are.
        switch (animator.getSequenceIndex()) {
        case 0:
        case 1:
        case 2:
            switch (this.direction) {
            default:
                break;
            case 1:
                animator.setSequence(0, false);
                animator.setFlip(true, false);
                break;
            case 8:
                animator.setSequence(1, false);
                animator.setFlip(false, false);
                break;
            case 4:
                animator.setSequence(0, false);
                animator.setFlip(false, false);
                break;
            case 2:
                animator.setSequence(2, false);
                animator.setFlip(false, false);
                break;
            }
            break;
        case 3:
        case 4:
        case 5:
            switch (this.direction) {
            default:
                break;
            case 1:
                animator.setSequence(3, false);
                animator.setFlip(true, false);
                break;
            case 8:
                animator.setSequence(4, false);
                animator.setFlip(false, false);
                break;
            case 4:
                animator.setSequence(3, false);
                animator.setFlip(false, false);
                break;
            case 2:
                animator.setSequence(5, false);
                animator.setFlip(false, false);
                break;
            }
            break;
        default:
            break;
        }
        // The pig is still in play.
        return false;
    }

    @Override
    public final void reset() {
        this.hitCooldown = 0;
        this.stunTimer = 0;
        this.iceTimer = 0;
        this.shieldBroken = false;
        this.mineSpeedTimer = 0;
        this.speedMultiplier = 1.0f;
        this.fastTimer = 0;
        this.fastMultiplier = 1.0f;
        this.slowTimer = 0;
        dying = false;
        moving = true;
        stoneEffect = null;
        deathEffect = null;
        explodeEffect = null;
        enabled = false;
    }
    
    public final boolean isMineSpeedActive() {
        return this.mineSpeedTimer > 0;
    }
    
    /**
     * Type 7 is treated as the boss throughout this class.
     */
    public final boolean isBoss() {
        return this.pigType == 7;
    }
    
    public final boolean isMoving() {
        return moving;
    }
    
    /**
     * True from the moment health reaches 0, including while the death sequence is still playing.
     */
    public final boolean isDead() {
        return dying;
    }
}
