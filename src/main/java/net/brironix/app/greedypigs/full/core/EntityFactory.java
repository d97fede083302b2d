/*
 * Builds pooled game entities (towers, enemies, projectiles, mines, timed effects and scene
 * sprites) from components drawn from per-class pools, and gives them back to those pools on
 * release. Each spawn method obtains a Pig from the entity pool and sets its position. It then
 * acquires behaviors through acquire, links each SpriteAnimator to the ShotEmitter it draws into
 * with setSink, adds the components and calls refresh. Spawn methods do not register their result
 * anywhere except that tower spawns append to the towers list; loadTowers and loadEnemies add
 * their results to globals.entities themselves. saveState and loadTowers share one stream layout
 * for towers and mines. releaseEntity undoes a spawn by handing each unfinished behavior back to
 * the pool found for its class.
 */
package net.brironix.app.greedypigs.full.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.brironix.app.util.RandomUtil;
import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.ai.AimController;
import net.brironix.app.greedypigs.full.ai.ArcMover;
import net.brironix.app.greedypigs.full.ai.ArrowIndicator;
import net.brironix.app.greedypigs.full.ai.Behavior;
import net.brironix.app.greedypigs.full.ai.Category;
import net.brironix.app.greedypigs.full.ai.ChangeType;
import net.brironix.app.greedypigs.full.ai.Detonator;
import net.brironix.app.greedypigs.full.ai.FloatingTextEffect;
import net.brironix.app.greedypigs.full.ai.IdleWaker;
import net.brironix.app.greedypigs.full.ai.Missile;
import net.brironix.app.greedypigs.full.ai.PigAi;
import net.brironix.app.greedypigs.full.ai.PigAnimator;
import net.brironix.app.greedypigs.full.ai.PigBehavior;
import net.brironix.app.greedypigs.full.ai.PlayEffect;
import net.brironix.app.greedypigs.full.ai.ResourceResolver;
import net.brironix.app.greedypigs.full.ai.RewardType;
import net.brironix.app.greedypigs.full.ai.SeekBehavior;
import net.brironix.app.greedypigs.full.ai.ShotEmitter;
import net.brironix.app.greedypigs.full.ai.SpriteAnimator;
import net.brironix.app.greedypigs.full.ai.SpriteEffect;
import net.brironix.app.greedypigs.full.ai.Spinner;
import net.brironix.app.greedypigs.full.ai.StateReset;
import net.brironix.app.greedypigs.full.ai.TrailRenderer;
import net.brironix.app.greedypigs.full.ai.Upgrader;
import net.brironix.app.greedypigs.full.level.PigWave;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.halloween.R;

public class EntityFactory extends Game {
    /**
     * Shared by every factory instance; it is the comparator given to poolEntries at construction,
     * so it governs how that list is sorted.
     */
    private static final HashComparator entryComparator = new HashComparator();
    /**
     * Source of every Pig this class spawns; releaseEntity is the path back into it, and that path
     * also returns the entity's behaviors to their own pools.
     */
    private ParticlePool objectPool = new ParticlePool(this);
    /**
     * Every tower made by spawnTower or spawnTowerVariant, in creation order; saveState writes
     * them in this order and reset empties it.
     */
    private ObjectList towers = new ObjectList(20);
    /**
     * Incremented together with each append to towers, but setTowerCount can overwrite it and
     * reset leaves it alone, so it need not equal towers.size().
     */
    private int towerCount = 0;
    private ObjectList effects = new ObjectList(20);
    /**
     * Reusable search key for findPoolEntry; its type is overwritten on every lookup, so finding a
     * pool allocates nothing.
     */
    private PoolEntry probe;
    private int counter = 0;
    /**
     * Holds one null entry per BoomType constant declared before OBJECT_COUNT, filled in by the
     * constructor.
     */
    private ObjectList slots;
    /**
     * One PoolEntry per registered component class, sorted once in the constructor; acquire and
     * releaseEntity both find pools here by class.
     */
    private ObjectList poolEntries;

    /**
     * Runs the setup every lookup depends on: it sizes slots, registers one pool per component
     * class and only then sorts the list.
     */
    public EntityFactory() {
        // The ordinal of OBJECT_COUNT is used as a count; if it were the fifth constant, its
        // ordinal of 4 would give four null slots.
        int slotCount = BoomType.OBJECT_COUNT.ordinal();
        this.slots = new ObjectList(slotCount);
        for (int i = 0; i < slotCount; i++) {
            this.slots.add(null);
        }
        // Pool capacities per component class. Only these twenty classes can be acquired or
        // released, so any new component type must be added here before a spawn method asks for
        // it. ShotEmitter and SpriteAnimator have the largest pools, at 768 each; every spawn
        // except spawnFloatingText takes at least one emitter and animator pair, and a tower takes
        // five pairs.
        ComponentSpec[] specs = new ComponentSpec[]{new ComponentSpec(this, ShotEmitter.class, 768), new ComponentSpec(this, SpriteEffect.class, 4), new ComponentSpec(this, SpriteAnimator.class, 768), new ComponentSpec(this, PigBehavior.class, 384), new ComponentSpec(this, IdleWaker.class, 64), new ComponentSpec(this, StateReset.class, 4), new ComponentSpec(this, SeekBehavior.class, 20), new ComponentSpec(this, AimController.class, 20), new ComponentSpec(this, PlayEffect.class, 4), new ComponentSpec(this, Spinner.class, 10), new ComponentSpec(this, FloatingTextEffect.class, 50), new ComponentSpec(this, ResourceResolver.class, 8), new ComponentSpec(this, PigAi.class, 20), new ComponentSpec(this, ArcMover.class, 384), new ComponentSpec(this, PigAnimator.class, 20), new ComponentSpec(this, Missile.class, 384), new ComponentSpec(this, Upgrader.class, 20), new ComponentSpec(this, ArrowIndicator.class, 20), new ComponentSpec(this, TrailRenderer.class, 20), new ComponentSpec(this, Detonator.class, 100)};
        this.poolEntries = new ObjectList(specs.length, entryComparator);
        for (int i2 = 0; i2 < specs.length; i2++) {
            ComponentSpec spec = specs[i2];
            this.poolEntries.add(new PoolEntry(spec.type, spec.count));
        }
        // Sorted once, after all twenty entries are in; nothing in this class adds pool entries
        // later.
        this.poolEntries.sort(true);
        // The probe starts with Object.class and a count of 1 only until findPoolEntry writes a
        // real type into it.
        this.probe = new PoolEntry(Object.class, 1);
    }

    /**
     * Writes the requested class into the shared probe and searches poolEntries with it; returns
     * null when the class was not registered in the constructor.
     */
    private PoolEntry findPoolEntry(Class type) {
        this.probe.type = type;
        int index = this.poolEntries.indexOf(this.probe, false);
        return index != -1 ? (PoolEntry) this.poolEntries.get(index) : null;
    }

    /**
     * Takes one pooled behavior of the given class. With assertions enabled an unregistered class
     * fails the assert; with them disabled this returns null, and most callers here call a setter
     * on the result straight away, which throws NullPointerException.
     */
    private Behavior acquire(Class type) {
        PoolEntry entry = findPoolEntry(type);
        assert entry != null;
        return entry != null ? (Behavior) entry.obtain() : null;
    }

    public final int getTowerCount() {
        return this.towerCount;
    }

    /**
     * Builds a short-lived cannon flash with no entity type: animation 11 restarted at index 1 on
     * an offset emitter at layer 6000, plus a Detonator with a 0.5 timer.
     */
    public final Pig spawnCannon(float x, float y) {
        Pig entity = (Pig) this.objectPool.obtain();
        entity.getPosition().set(x, y);
        ShotEmitter cannonSpawner = (ShotEmitter) acquire(ShotEmitter.class);
        cannonSpawner.setLayer(6000);
        cannonSpawner.setUseOffset(true);
        SpriteAnimator cannonFlash = (SpriteAnimator) acquire(SpriteAnimator.class);
        cannonFlash.setSink(cannonSpawner);
        cannonFlash.setAnimation(11);
        cannonFlash.restart(1);
        Detonator boomer = (Detonator) acquire(Detonator.class);
        boomer.setTimer(0.5f);
        entity.addComponent(cannonSpawner);
        entity.addComponent(cannonFlash);
        entity.addComponent(boomer);
        entity.refresh();
        return entity;
    }

    /**
     * Builds a projectile that moves on an ArcMover from (x, y) toward (tx, ty). The mover stores
     * both tower references and targetIndex. Its look and blast depend on the source tower's level
     * and enhanced flag. sourceTower must be non-null, because its level is read unconditionally.
     */
    public final Pig spawnProjectile(float x, float y, float tx, float ty, int targetIndex, Pig sourceTower, Pig targetTower) {
        Pig projectile = (Pig) this.objectPool.obtain();
        projectile.getPosition().set(x, y);
        ArcMover mover = (ArcMover) acquire(ArcMover.class);
        mover.target = targetTower;
        mover.thrower = sourceTower;
        mover.targetId = targetIndex;
        mover.frames = 13;
        mover.posX = x;
        mover.posY = y;
        mover.targetX = tx;
        mover.targetY = ty;
        mover.offsetY = 0.0f;
        mover.velocityY = 10.0f;
        ShotEmitter trailEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        trailEmitter.setLayer(6000);
        SpriteAnimator projAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        projAnim.setSink(trailEmitter);
        int sourceLevel = sourceTower.getLevel();
        boolean isElite = sourceTower.isEnhanced();
        // The enhanced check comes first, so an enhanced tower at level 5 or below always gets
        // animation 24 at index 26, and an enhanced tower above 5 falls through to the level
        // branches. Traced: enhanced level 4 gives 24 at 26, enhanced level 7 gives 18 at 25,
        // plain level 2 gives 9 at 25, plain level 4 gives 24 at 25, plain level 6 gives 18 at 25.
        // Levels of 2 or less, including zero or negative, take the second branch.
        if (isElite && sourceLevel <= 5) {
            projAnim.setAnimation(24);
            projAnim.restart(26);
        } else if (sourceLevel <= 2) {
            projAnim.setAnimation(9);
            projAnim.restart(25);
        } else if (sourceLevel > 2 && sourceLevel <= 5) {
            projAnim.setAnimation(24);
            projAnim.restart(25);
        } else if (sourceLevel > 5) {
            projAnim.setAnimation(18);
            projAnim.restart(25);
        }
        Detonator detonator = (Detonator) acquire(Detonator.class);
        detonator.setCategory(Category.BULLET);
        // The blast covers plain levels 3 to 5 and every enhanced tower at any level, so an
        // enhanced level 7 tower draws animation 18 yet still gets BULLETBOOM and the bomb sound.
        // Plain levels below 3 or above 5 get no blast type set here.
        if ((sourceLevel > 2 && sourceLevel <= 5) || isElite) {
            detonator.setBlastType(BoomType.BULLETBOOM);
            SoundManager sm = globals.sound;
            // Sound is optional throughout this class; without a SoundManager the component is
            // built without its sound and the rest of the spawn goes ahead unchanged.
            if (sm != null) {
                detonator.setEffect(sm.loadSound(R.raw.sfx_bomb));
            }
        }
        projectile.priority = 1;
        projectile.addComponent(mover);
        projectile.addComponent(projAnim);
        projectile.addComponent(trailEmitter);
        projectile.addComponent(detonator);
        projectile.refresh();
        return projectile;
    }

    /**
     * Builds a rock whose Missile carries coinValue. It is drawn from animation 15 twice: index 0
     * on layer 3950 and index 1 on layer 6100, both emitters using the offset.
     */
    public final Pig spawnRock(float x, float y, int coinValue) {
        Pig entity = (Pig) this.objectPool.obtain();
        entity.getPosition().set(x, y);
        Missile missile = (Missile) acquire(Missile.class);
        missile.coinValue = coinValue;
        ShotEmitter placeEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        placeEmitter.setLayer(3950);
        placeEmitter.setUseOffset(true);
        SpriteAnimator placeAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        placeAnim.setSink(placeEmitter);
        placeAnim.setAnimation(15);
        placeAnim.restart(0);
        ShotEmitter trailEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        trailEmitter.setLayer(6100);
        trailEmitter.setUseOffset(true);
        SpriteAnimator trailAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        trailAnim.setSink(trailEmitter);
        trailAnim.setAnimation(15);
        trailAnim.restart(1);
        // The Missile keeps references to the lower animator and to both emitters; the upper
        // animator is only attached as a component, so the Missile holds no reference to it.
        missile.setState(placeAnim);
        missile.setSprite(placeEmitter);
        missile.setTrail(trailEmitter);
        entity.addComponent(missile);
        entity.addComponent(placeAnim);
        entity.addComponent(placeEmitter);
        entity.addComponent(trailEmitter);
        entity.addComponent(trailAnim);
        entity.refresh();
        return entity;
    }

    /**
     * Builds an arrow whose SeekBehavior follows followTarget at speed 10 toward (tx, ty), with
     * origin stored as lastTarget; animType becomes the restart index of animation 29 on layer
     * 6010.
     */
    public final Pig spawnArrow(float x, float y, int animType, float tx, float ty, int targetId, Pig origin, Pig followTarget) {
        Pig arrow = (Pig) this.objectPool.obtain();
        arrow.getPosition().set(x, y);
        SeekBehavior mover = (SeekBehavior) acquire(SeekBehavior.class);
        mover.target = followTarget;
        mover.lastTarget = origin;
        mover.speed = 10.0f;
        mover.targetX = tx;
        mover.targetY = ty;
        mover.targetId = targetId;
        ShotEmitter effectEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        effectEmitter.setLayer(6010);
        SpriteAnimator arrowAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        arrowAnim.setSink(effectEmitter);
        arrowAnim.setAnimation(29);
        arrowAnim.restart(animType);
        // This Detonator gets no timer, category or blast type here, unlike the projectile's.
        Detonator boomer = (Detonator) acquire(Detonator.class);
        arrow.priority = 1;
        arrow.addComponent(mover);
        arrow.addComponent(arrowAnim);
        arrow.addComponent(effectEmitter);
        arrow.addComponent(boomer);
        arrow.refresh();
        return arrow;
    }

    /**
     * Builds a floating number entity: FloatingTextEffect gets the amount and both types, and a
     * Detonator gets a 1.0 timer. No emitter or animator is attached.
     */
    public final Pig spawnFloatingText(float x, float y, int amount, ChangeType changeType, RewardType rewardType) {
        Pig floatingText = (Pig) this.objectPool.obtain();
        floatingText.getPosition().set(x, y);
        FloatingTextEffect textFx = (FloatingTextEffect) acquire(FloatingTextEffect.class);
        textFx.setType(changeType);
        textFx.setReward(rewardType);
        textFx.setAmount(amount);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setTimer(1.0f);
        floatingText.addComponent(textFx);
        floatingText.addComponent(timer);
        floatingText.refresh();
        return floatingText;
    }

    /**
     * Builds the base tower. It is appended to towers and counted before any component is made. It
     * gets a 64 by 64 size and starting stats of damage 90, range 160, attack delay 9 and blast
     * radius 40; loadTowers replaces these for levels 1 to 6 when the variant is 1.
     */
    public final Pig spawnTower(float x, float y, int tier, boolean active) {
        Pig tower = (Pig) this.objectPool.obtain();
        this.towers.add(tower);
        this.towerCount++;
        // tier is stored as the variant; within this class only loadTowers calls this method, and
        // it passes variant 1.
        tower.setVariant(tier);
        tower.getPosition().set(x, y);
        tower.setType(EntityType.TOWER);
        tower.width = 64.0f;
        tower.height = 64.0f;
        tower.setDamage(90);
        tower.setRange(160);
        tower.setAttackDelay(9);
        tower.setBlastRadius(40);
        ShotEmitter baseEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        baseEmitter.setLayer(6000);
        SpriteAnimator baseAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        baseAnim.setSink(baseEmitter);
        // Both branches use animation 13 and differ only in restart index: 18 when active, 24 when
        // not.
        if (!active) {
            baseAnim.setAnimation(13);
            baseAnim.restart(24);
        } else {
            baseAnim.setAnimation(13);
            baseAnim.restart(18);
        }
        // The glow pair sits one layer below the base at 5999, while the cannon, arrow and effect
        // pairs share 6100. Their animators get modes 1, 1, 3 and 4, each set before setAnimation.
        ShotEmitter glowEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        glowEmitter.setLayer(5999);
        SpriteAnimator glowAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        glowAnim.setSink(glowEmitter);
        glowAnim.setMode(1);
        glowAnim.setAnimation(36);
        glowAnim.restart(0);
        ShotEmitter cannonEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        cannonEmitter.setLayer(6100);
        SpriteAnimator cannonAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        cannonAnim.setSink(cannonEmitter);
        cannonAnim.setMode(1);
        cannonAnim.setAnimation(12);
        cannonAnim.restart(0);
        ArrowIndicator indicator = (ArrowIndicator) acquire(ArrowIndicator.class);
        ShotEmitter arrowEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        arrowEmitter.setLayer(6100);
        SpriteAnimator arrowAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        arrowAnim.setSink(arrowEmitter);
        arrowAnim.setMode(3);
        arrowAnim.setAnimation(11);
        arrowAnim.restart(0);
        ShotEmitter effectEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        effectEmitter.setLayer(6100);
        SpriteAnimator effectAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        effectAnim.setSink(effectEmitter);
        effectAnim.setMode(4);
        effectAnim.setAnimation(16);
        effectAnim.restart(0);
        // These roles are what loadTowers relies on. Primary, the mode 4 effect animator, is
        // restarted at the loaded level. Secondary, the base animator, has its animation swapped
        // at levels 3 to 6. Tertiary, the glow, is restarted at the level. Swapping these setters
        // would make loadTowers act on the wrong animators.
        Upgrader upgrader = (Upgrader) acquire(Upgrader.class);
        upgrader.setPrimary(effectAnim);
        upgrader.setSecondary(baseAnim);
        upgrader.setTertiary(glowAnim);
        Detonator detonator = (Detonator) acquire(Detonator.class);
        detonator.setCategory(Category.TOWER);
        PigAi ai = (PigAi) acquire(PigAi.class);
        PigAnimator anim = (PigAnimator) acquire(PigAnimator.class);
        // PigAnimator, PigAi and Upgrader's secondary role all hold the same base animator object,
        // so an animation swap made through any one of them is seen by the others.
        anim.setAnimator(baseAnim);
        ai.setController(baseAnim);
        SoundManager sm = globals.sound;
        if (sm != null) {
            ai.setSwingLowSound(sm.loadSound(R.raw.sfx_gun));
            ai.setSwingHighSound(sm.loadSound(R.raw.sfx_shotgun));
            ai.setHitSound(sm.loadSound(R.raw.sfx_soldier_hero));
            ai.setIdleSound(sm.loadSound(R.raw.sfx_hunter_hero));
            ai.setDeathSound(sm.loadSound(R.raw.sfx_magical_hero));
        }
        tower.addComponent(upgrader);
        tower.addComponent(baseEmitter);
        tower.addComponent(baseAnim);
        tower.addComponent(glowEmitter);
        tower.addComponent(glowAnim);
        tower.addComponent(cannonEmitter);
        tower.addComponent(cannonAnim);
        tower.addComponent(indicator);
        tower.addComponent(arrowEmitter);
        tower.addComponent(arrowAnim);
        tower.addComponent(effectEmitter);
        tower.addComponent(effectAnim);
        tower.addComponent(ai);
        tower.addComponent(anim);
        tower.addComponent(detonator);
        tower.refresh();
        return tower;
    }

    /**
     * Builds a master call paired with controller through an AimController, which also holds its
     * animator and the totem sound. Stats are damage 500, range 160 and attack delay 15. The
     * Detonator carries MASTERCALLDISPEAR with a 20.0 timer, and spawnBombByType draws that blast
     * from the same animation 29 at index 11, where this entity uses index 9.
     */
    public final Pig spawnMasterCall(float x, float y, Pig controller) {
        Pig call = (Pig) this.objectPool.obtain();
        call.getPosition().set(x, y);
        call.setType(EntityType.MASTERCALL);
        call.setDamage(500);
        call.setRange(160);
        call.setAttackDelay(15);
        ShotEmitter emitter = (ShotEmitter) acquire(ShotEmitter.class);
        emitter.setLayer(6000);
        SpriteAnimator anim = (SpriteAnimator) acquire(SpriteAnimator.class);
        anim.setSink(emitter);
        anim.setAnimation(29);
        anim.restart(9);
        Detonator boomer = (Detonator) acquire(Detonator.class);
        boomer.setBlastType(BoomType.MASTERCALLDISPEAR);
        boomer.setTimer(20.0f);
        // The paired controller is stored as given; a null controller is passed straight to
        // setPairedPig.
        AimController follow = (AimController) acquire(AimController.class);
        follow.setPairedPig(controller);
        follow.setState(anim);
        SoundManager sm = globals.sound;
        if (sm != null) {
            follow.setEffect(sm.loadSound(R.raw.sfx_totem1));
        }
        call.priority = 1;
        call.addComponent(follow);
        call.addComponent(emitter);
        call.addComponent(anim);
        call.addComponent(boomer);
        call.refresh();
        return call;
    }

    /**
     * Builds a screen-space label on layer 8012 without offset, showing animation 33 at index 0,
     * flipped as requested and scaled by ViewCamera.pixelScale. Only the animator and emitter are
     * attached.
     */
    public final Pig spawnLabel(float x, float y, boolean flipX, boolean flipY) {
        Pig label = (Pig) this.objectPool.obtain();
        label.getPosition().set(x, y);
        ShotEmitter effectEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        effectEmitter.setLayer(8012);
        effectEmitter.setUseOffset(false);
        SpriteAnimator spriteAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        spriteAnim.setSink(effectEmitter);
        spriteAnim.setAnimation(33);
        spriteAnim.restart(0);
        spriteAnim.setFlip(flipX, flipY);
        spriteAnim.setScale(ViewCamera.pixelScale);
        label.addComponent(spriteAnim);
        label.addComponent(effectEmitter);
        return label;
    }

    /**
     * Spawns an enemy at the center of tile endTile, with PigBehavior given the species, both
     * tiles, the wave and a seed. species 6 also starts tutorial step 19 before anything is built.
     * species indexes GameTables.animationIndex, so it must be a valid index into that table.
     */
    public final Pig spawnEnemy(PigWave sequence, int seed, int species, int startTile, int endTile, int id, boolean active) {
        if (species == 6) {
            globals.tutorial.startStep(19);
        }
        Pig enemy = (Pig) this.objectPool.obtain();
        // Tile indexes are row-major over the tile map width: with a width of 20, endTile 47 gives
        // column 47 % 20 = 7 and row 47 / 20 = 2, which grid converts to world centers.
        int columns = globals.tileMap.width;
        float px = globals.grid.columnCenter(endTile % columns);
        float py = globals.grid.rowCenter(endTile / columns);
        enemy.getPosition().set(px, py);
        enemy.setType(EntityType.ENEMY);
        enemy.setId(id);
        PigBehavior ai = (PigBehavior) acquire(PigBehavior.class);
        ai.spawn(species, startTile, endTile, sequence, seed);
        ai.setEnabled(active);
        SoundManager sm = globals.sound;
        if (sm != null) {
            ai.setStoneEffect(sm.loadSound(R.raw.sfx_stone));
            ai.setHeroStoneEffect(sm.loadSound(R.raw.sfx_thunder));
            ai.setDeathEffect(sm.loadSound(R.raw.sfx_smalldead));
            ai.setExplodeEffect(sm.loadSound(R.raw.sfx_bigdead));
        }
        ShotEmitter sprayEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        sprayEmitter.setLayer(3950);
        sprayEmitter.setUseOffset(true);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(sprayEmitter);
        renderer.setAnimation(GameTables.animationIndex[species]);
        renderer.restart(0);
        // updatePath is the last step of the AI setup, after the position has been set from
        // endTile and the animator attached.
        ai.setAnimator(renderer);
        ai.updatePath(enemy);
        Detonator explosion = (Detonator) acquire(Detonator.class);
        explosion.setCategory(Category.ENEMY);
        enemy.priority = 1;
        enemy.addComponent(ai);
        enemy.addComponent(renderer);
        enemy.addComponent(sprayEmitter);
        enemy.addComponent(explosion);
        enemy.refresh();
        return enemy;
    }

    /**
     * Spawns a child enemy at the parent's position, with a species from RandomUtil.randomInt(0,
     * 3) and a fresh id from levelManager. Unlike spawnEnemy, it sets no hero-stone sound and does
     * not touch the tutorial.
     */
    public final Pig spawnSplit(Pig parent, PigBehavior parentAi) {
        int species = RandomUtil.randomInt(0, 3);
        Pig child = (Pig) this.objectPool.obtain();
        child.setPosition(parent.getPosition());
        child.setType(EntityType.ENEMY);
        child.setId(globals.levelManager.allocateId());
        PigBehavior ai = (PigBehavior) acquire(PigBehavior.class);
        // respawn gets the parent's level, active flag, tileIndex and startTile. stage and
        // listener are assigned after respawn, so the parent's values replace anything respawn set
        // for them.
        ai.respawn(species, parentAi.level, parentAi.active, parentAi.tileIndex, parentAi.startTile);
        ai.stage = parentAi.stage;
        ai.listener = parentAi.listener;
        SoundManager sm = globals.sound;
        if (sm != null) {
            ai.setStoneEffect(sm.loadSound(R.raw.sfx_stone));
            ai.setDeathEffect(sm.loadSound(R.raw.sfx_smalldead));
            ai.setExplodeEffect(sm.loadSound(R.raw.sfx_bigdead));
        }
        ShotEmitter sprayEmitter = (ShotEmitter) acquire(ShotEmitter.class);
        sprayEmitter.setLayer(3950);
        sprayEmitter.setUseOffset(true);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(sprayEmitter);
        renderer.setAnimation(GameTables.animationIndex[species]);
        renderer.restart(0);
        ai.setAnimator(renderer);
        ai.updatePath(child);
        Detonator explosion = (Detonator) acquire(Detonator.class);
        explosion.setCategory(Category.ENEMY);
        child.priority = 1;
        child.addComponent(ai);
        child.addComponent(renderer);
        child.addComponent(sprayEmitter);
        child.addComponent(explosion);
        child.refresh();
        return child;
    }

    /**
     * Builds the visual for a blast type at (x, y). Only NUKEBOOM, BULLETBOOM, MINEBOOM and
     * MASTERCALLDISPEAR are handled; any other value returns null, so callers must check for it.
     * These four are the blast types this class assigns to Detonators in spawnNuke,
     * spawnProjectile, spawnMine and spawnMasterCall. Only the nuke and mine visuals get an entity
     * type, and the nuke is the one left without priority 1.
     */
    public final Pig spawnBombByType(BoomType blastType, float x, float y) {
        Pig explosion = null;
        switch (blastType) {
            case NUKEBOOM:
                explosion = (Pig) this.objectPool.obtain();
                explosion.getPosition().set(x, y);
                explosion.setType(EntityType.NUKEBOOM);
                ShotEmitter nukeEmitter = (ShotEmitter) acquire(ShotEmitter.class);
                nukeEmitter.setLayer(8000);
                nukeEmitter.setUseOffset(false);
                SpriteAnimator nukeAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
                nukeAnim.setSink(nukeEmitter);
                nukeAnim.setAnimation(27);
                nukeAnim.restart(3);
                nukeAnim.setScale(2.0f);
                Detonator nukeTimer = (Detonator) acquire(Detonator.class);
                // Low quality shortens the timed blasts: the nuke drops from 1.7 to 0.8, and the
                // mine below is halved from 0.7 to 0.35.
                if (RenderState.lowQuality) {
                    nukeTimer.setTimer(0.8f);
                } else {
                    nukeTimer.setTimer(1.7f);
                }
                explosion.addComponent(nukeEmitter);
                explosion.addComponent(nukeAnim);
                explosion.addComponent(nukeTimer);
                explosion.refresh();
                break;
            case BULLETBOOM:
                explosion = (Pig) this.objectPool.obtain();
                explosion.getPosition().set(x, y);
                ShotEmitter bulletEmitter = (ShotEmitter) acquire(ShotEmitter.class);
                bulletEmitter.setLayer(6000);
                SpriteAnimator bulletAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
                bulletAnim.setSink(bulletEmitter);
                bulletAnim.setAnimation(10);
                bulletAnim.restart(0);
                Detonator bulletTimer = (Detonator) acquire(Detonator.class);
                bulletTimer.setTimer(0.5f);
                explosion.priority = 1;
                explosion.addComponent(bulletEmitter);
                explosion.addComponent(bulletAnim);
                explosion.addComponent(bulletTimer);
                explosion.refresh();
                break;
            case MINEBOOM:
                explosion = (Pig) this.objectPool.obtain();
                explosion.getPosition().set(x, y);
                explosion.setType(EntityType.MINEBOOM);
                ShotEmitter mineEmitter = (ShotEmitter) acquire(ShotEmitter.class);
                mineEmitter.setLayer(6000);
                SpriteAnimator mineAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
                mineAnim.setSink(mineEmitter);
                mineAnim.setAnimation(27);
                mineAnim.restart(2);
                Detonator mineTimer = (Detonator) acquire(Detonator.class);
                if (RenderState.lowQuality) {
                    mineTimer.setTimer(0.35f);
                } else {
                    mineTimer.setTimer(0.7f);
                }
                explosion.priority = 1;
                explosion.addComponent(mineEmitter);
                explosion.addComponent(mineAnim);
                explosion.addComponent(mineTimer);
                explosion.refresh();
                break;
            case MASTERCALLDISPEAR:
                explosion = (Pig) this.objectPool.obtain();
                explosion.getPosition().set(x, y);
                ShotEmitter vanishEmitter = (ShotEmitter) acquire(ShotEmitter.class);
                vanishEmitter.setLayer(6000);
                SpriteAnimator vanishAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
                vanishAnim.setSink(vanishEmitter);
                vanishAnim.setAnimation(29);
                vanishAnim.restart(11);
                Detonator vanishTimer = (Detonator) acquire(Detonator.class);
                vanishTimer.setTimer(0.5f);
                explosion.priority = 1;
                explosion.addComponent(vanishEmitter);
                explosion.addComponent(vanishAnim);
                explosion.addComponent(vanishTimer);
                explosion.refresh();
                break;
        }
        return explosion;
    }

    /**
     * Overwrites the counter alone and leaves towers untouched, so after this call the two can
     * disagree.
     */
    public final void setTowerCount(int count) {
        this.towerCount = count;
    }

    /**
     * Reads records in the order saveState writes them: a tower count, then per tower x, y,
     * variant, level and experience, then a mine count and each mine's x and y.
     */
    public final void loadTowers(DataInputStream dis) {
        // An IOException stops loading at the point of failure; towers and mines already spawned
        // and added stay in globals.entities, and the error is only printed.
        try {
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                float x = dis.readFloat();
                float y = dis.readFloat();
                int variant = dis.readInt();
                int level = dis.readInt();
                int experience = dis.readInt();
                Pig tower = null;
                // Variant 1 is the only one built by spawnTower; every other value, including 0
                // and 2, goes through spawnTowerVariant. Both calls pass active as true, so
                // restored towers of variants 0, 1 and 2 start their base animator at index 18.
                if (variant == 1) {
                    tower = spawnTower(x, y, variant, true);
                } else {
                    tower = spawnTowerVariant(x, y, variant, true);
                }
                // Only variants 0, 1 and 2 get their level and experience restored; any other variant
                // keeps spawnTowerVariant's defaults.
                if (variant == 1) {
                    tower.setLevel(level);
                    tower.setExperience(experience);
                    Upgrader upgrader = (Upgrader) tower.getComponent(Upgrader.class);
                    SpriteAnimator glowAnim = upgrader.getTertiary();
                    SpriteAnimator baseAnim = upgrader.getSecondary();
                    // The primary animator is restarted at the saved level even when that level is
                    // outside 1 to 6. In that case the switch changes nothing and spawnTower's
                    // stats remain, so level 0 keeps damage 90 and range 160.
                    upgrader.getPrimary().restart(level);
                    // Variant 1 damage climbs from 180 to 750 and range from 170 to 220. Levels 3
                    // to 5 move the base to animation 25 and level 6 to 19. The glow is restarted
                    // at the level rather than rescaled by range.
                    switch (level) {
                        case 1:
                            tower.setDamage(180);
                            tower.setRange(170);
                            tower.setAttackDelay(9);
                            tower.setBlastRadius(40);
                            glowAnim.restart(1);
                            break;
                        case 2:
                            tower.setDamage(270);
                            tower.setRange(180);
                            tower.setAttackDelay(9);
                            tower.setBlastRadius(40);
                            glowAnim.restart(2);
                            break;
                        case 3:
                            tower.setDamage(380);
                            tower.setRange(190);
                            tower.setAttackDelay(7);
                            tower.setBlastRadius(50);
                            glowAnim.restart(3);
                            baseAnim.setAnimation(25);
                            baseAnim.restart(18);
                            break;
                        case 4:
                            tower.setDamage(490);
                            tower.setRange(200);
                            tower.setAttackDelay(7);
                            tower.setBlastRadius(50);
                            glowAnim.restart(4);
                            baseAnim.setAnimation(25);
                            baseAnim.restart(18);
                            break;
                        case 5:
                            tower.setDamage(600);
                            tower.setRange(210);
                            tower.setAttackDelay(7);
                            tower.setBlastRadius(50);
                            glowAnim.restart(5);
                            baseAnim.setAnimation(25);
                            baseAnim.restart(18);
                            break;
                        case 6:
                            tower.setDamage(750);
                            tower.setRange(220);
                            tower.setAttackDelay(6);
                            tower.setBlastRadius(60);
                            glowAnim.restart(6);
                            baseAnim.setAnimation(19);
                            baseAnim.restart(18);
                            break;
                    }
                } else if (variant == 0) {
                    // For variant 0, levels 1 and 2 keep spawnTowerVariant's base animation 9,
                    // levels 3 to 5 move it to 24 and level 6 to 18; projectile speed steps 4, 6,
                    // 8.
                    tower.setLevel(level);
                    tower.setExperience(experience);
                    Upgrader upgrader = (Upgrader) tower.getComponent(Upgrader.class);
                    SpriteAnimator glowAnim = upgrader.getTertiary();
                    SpriteAnimator baseAnim = upgrader.getSecondary();
                    upgrader.getPrimary().restart(level);
                    switch (level) {
                        case 1:
                            tower.setDamage(240);
                            tower.setRange(105);
                            tower.setAttackDelay(13);
                            tower.setProjectileSpeed(4.0f);
                            break;
                        case 2:
                            tower.setDamage(340);
                            tower.setRange(110);
                            tower.setAttackDelay(12);
                            tower.setProjectileSpeed(4.0f);
                            break;
                        case 3:
                            tower.setDamage(480);
                            tower.setRange(115);
                            tower.setAttackDelay(11);
                            tower.setProjectileSpeed(6.0f);
                            baseAnim.setAnimation(24);
                            baseAnim.restart(18);
                            break;
                        case 4:
                            tower.setDamage(620);
                            tower.setRange(120);
                            tower.setAttackDelay(10);
                            tower.setProjectileSpeed(6.0f);
                            baseAnim.setAnimation(24);
                            baseAnim.restart(18);
                            break;
                        case 5:
                            tower.setDamage(760);
                            tower.setRange(125);
                            tower.setAttackDelay(9);
                            tower.setProjectileSpeed(6.0f);
                            baseAnim.setAnimation(24);
                            baseAnim.restart(18);
                            break;
                        case 6:
                            tower.setDamage(900);
                            tower.setRange(150);
                            tower.setAttackDelay(8);
                            tower.setProjectileSpeed(8.0f);
                            baseAnim.setAnimation(18);
                            baseAnim.restart(18);
                            break;
                    }
                    // The tertiary animator is scaled by range over 180, so a range of 90 gives a
                    // scale of 0.5.
                    glowAnim.setScale(tower.getRange() / 180.0f);
                } else if (variant == 2) {
                    // For variant 2, the base moves from animation 14 to 26 at levels 3 to 5 and
                    // to 20 at level 6, and the effect factor goes 0.4, 0.7, then 0.75. Levels 5
                    // and 6 both have range 180, which gives a glow scale of exactly 1.0.
                    tower.setLevel(level);
                    tower.setExperience(experience);
                    Upgrader upgrader = (Upgrader) tower.getComponent(Upgrader.class);
                    SpriteAnimator glowAnim = upgrader.getTertiary();
                    SpriteAnimator baseAnim = upgrader.getSecondary();
                    upgrader.getPrimary().restart(level);
                    switch (level) {
                        case 1:
                            tower.setDamage(380);
                            tower.setRange(140);
                            tower.setAttackDelay(11);
                            tower.setEffectFactor(0.4f);
                            break;
                        case 2:
                            tower.setDamage(540);
                            tower.setRange(150);
                            tower.setAttackDelay(10);
                            tower.setEffectFactor(0.4f);
                            break;
                        case 3:
                            tower.setDamage(720);
                            tower.setRange(160);
                            tower.setAttackDelay(9);
                            tower.setEffectFactor(0.7f);
                            baseAnim.setAnimation(26);
                            baseAnim.restart(18);
                            break;
                        case 4:
                            tower.setDamage(900);
                            tower.setRange(170);
                            tower.setAttackDelay(8);
                            tower.setEffectFactor(0.7f);
                            baseAnim.setAnimation(26);
                            baseAnim.restart(18);
                            break;
                        case 5:
                            tower.setDamage(1080);
                            tower.setRange(180);
                            tower.setAttackDelay(7);
                            tower.setEffectFactor(0.7f);
                            baseAnim.setAnimation(26);
                            baseAnim.restart(18);
                            break;
                        case 6:
                            tower.setDamage(900);
                            tower.setRange(180);
                            tower.setAttackDelay(12);
                            tower.setEffectFactor(0.75f);
                            baseAnim.setAnimation(20);
                            baseAnim.restart(18);
                            break;
                    }
                    glowAnim.setScale(tower.getRange() / 180.0f);
                }
                // Every restored tower is added here, including variants outside 0 to 2 that
                // received only spawnTowerVariant's size and shared components.
                globals.entities.add(tower);
            }
            int mineCount = dis.readInt();
            for (int i2 = 0; i2 < mineCount; i2++) {
                // Java evaluates arguments left to right, so the first float read is x and the
                // second is y, matching the order saveState writes them.
                Pig mine = spawnMine(dis.readFloat(), dis.readFloat());
                globals.entities.add(mine);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Writes the tower count, then each Pig in towers writes its own record through save, then a
     * mine count and each mine's x and y. Mines are found by scanning globals.entities for
     * EntityType.MINE, so only their position is kept; loadTowers rebuilds each one from scratch
     * through spawnMine.
     */
    public final void saveState(DataOutputStream out) {
        try {
            int count = this.towers.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                ((Pig) this.towers.get(i)).save(out);
            }
            ArrayList mines = new ArrayList(16);
            int mineCount = 0;
            // Mines are gathered before anything is written for them, because the count has to
            // come before their records and is only known once the scan ends.
            ObjectList entities = globals.entities.getEntities();
            for (int i2 = 0; i2 < entities.size(); i2++) {
                Pig e = (Pig) entities.get(i2);
                if (e.getType() == EntityType.MINE) {
                    mines.add(e);
                    mineCount++;
                }
            }
            out.writeInt(mineCount);
            for (int i3 = 0; i3 < mineCount; i3++) {
                out.writeFloat(((Pig) mines.get(i3)).getPosition().x);
                out.writeFloat(((Pig) mines.get(i3)).getPosition().y);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Loads static scene sprites from a binary stream. The stream holds a signed short count, then
     * per record an unsigned byte animation id, an unsigned byte restart index, unsigned 16-bit x
     * and y, and a 32-bit flags word. globals.stats.shape is cleared first and refilled with the
     * records that qualify. A count above 32767 reads as negative, and then nothing is loaded.
     */
    public final void loadEnemies(InputStream in) {
        globals.stats.shape.clear();
        EntityGroup entities = globals.entities;
        DataInputStream is = new DataInputStream(in);
        try {
            short count = is.readShort();
            for (int i = 0; i < count; i++) {
                // The masks turn Java's signed reads into unsigned values: a byte stored as 0xC8
                // becomes 200 instead of -56, and a short stored as 0xFFFF becomes 65535.
                int animId = is.readByte() & 255;
                int frameIndex = is.readByte() & 255;
                int x = is.readShort() & 65535;
                int y = is.readShort() & 65535;
                // bits 0 and 1 select the flip, bit 2 marks sprites skipped on low-power devices
                int flags = is.readInt();
                boolean flipX = (flags & 1) == 1;
                boolean flipY = (flags & 2) == 2;
                boolean lowPriority = (flags & 4) == 4;
                // The stored y is flipped against Display.height; with a height of 480, a stored y
                // of 100 becomes 380.
                int screenY = Display.height - y;
                // All five fields are read before this check, so a skipped record still advances
                // the stream and the next record stays aligned. A record is dropped only when the
                // device is low power and bit 2 is set.
                if (!RenderState.isLowPower() || !lowPriority) {
                    float fx = x;
                    float fy = screenY;
                    Pig e = (Pig) this.objectPool.obtain();
                    e.getPosition().set(fx, fy);
                    ShotEmitter shot = (ShotEmitter) acquire(ShotEmitter.class);
                    switch (animId) {
                        // Frame 2 of animation 17 is also registered as a hazard and given the
                        // 3950 layer; other frames of 17 get the default 6000.
                        case 17:
                            if (frameIndex == 2) {
                                globals.stats.shape.add(e);
                                shot.setLayer(3950);
                                break;
                            }
                            shot.setLayer(6000);
                            break;
                        // As in the 42 and 43 cases, the 4000 and 4001 layers come with
                        // clearOffset, while index 5 on 3949 keeps its offset.
                        case 41:
                            switch (frameIndex) {
                                case 5:
                                    shot.setLayer(3949);
                                    break;
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    shot.setLayer(4000);
                                    shot.clearOffset();
                                    break;
                                case 10:
                                case 13:
                                case 14:
                                    shot.setLayer(4001);
                                    shot.clearOffset();
                                    break;
                                default:
                                    shot.setLayer(6000);
                                    break;
                            }
                            break;
                        case 42:
                            switch (frameIndex) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    shot.setLayer(4000);
                                    shot.clearOffset();
                                    break;
                                default:
                                    shot.setLayer(6000);
                                    break;
                            }
                            break;
                        case 43:
                            switch (frameIndex) {
                                case 18:
                                case 19:
                                    shot.setLayer(4000);
                                    shot.clearOffset();
                                    break;
                                default:
                                    shot.setLayer(6000);
                                    break;
                            }
                            break;
                        default:
                            shot.setLayer(6000);
                            break;
                    }
                    // The renderer takes animId and the index as read, so an id with no special
                    // case still draws, just on the default 6000 layer.
                    SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
                    renderer.setSink(shot);
                    renderer.setFlip(flipX, flipY);
                    renderer.setAnimation(animId);
                    renderer.restart(frameIndex);
                    e.addComponent(shot);
                    e.addComponent(renderer);
                    e.refresh();
                    entities.add(e);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns an entity and its behaviors to the pools. Each behavior whose finished flag is false
     * is reset, has the flag cleared and goes back to the pool found for comp.getClass().
     * Behaviors already marked finished are removed from the entity without going back to any
     * pool. The entity is not removed from towers or globals.entities here.
     */
    public final void releaseEntity(Pig e) {
        e.refresh();
        int size = e.behaviorCount();
        for (int i = 0; i < size; i++) {
            Behavior comp = (Behavior) e.getBehavior(i);
            if (!comp.finished) {
                // The class is taken from the object at runtime, so the behavior's class must
                // match an entry registered in the constructor, or the assert fires.
                PoolEntry p = findPoolEntry(comp.getClass());
                assert p != null;
                if (p != null) {
                    comp.reset();
                    // The flag is forced to false after reset, so the object sits in its pool
                    // unfinished whatever reset did to it.
                    comp.finished = false;
                    p.release(comp);
                }
            }
        }
        e.clearBehaviors();
        e.refresh();
        this.objectPool.release(e);
    }

    /**
     * Builds a smoke puff from animation 30 on layer 6000, with a Detonator timer of 0.3, the same
     * short timer spawnTrap and spawnMarker use.
     */
    public final Pig spawnSmoke(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        ShotEmitter effect = (ShotEmitter) acquire(ShotEmitter.class);
        effect.setLayer(6000);
        SpriteAnimator animator = (SpriteAnimator) acquire(SpriteAnimator.class);
        animator.setSink(effect);
        animator.setAnimation(30);
        animator.restart(0);
        Detonator det = (Detonator) acquire(Detonator.class);
        det.setTimer(0.3f);
        e.addComponent(effect);
        e.addComponent(animator);
        e.addComponent(det);
        e.refresh();
        return e;
    }

    /**
     * Builds towers of variant 0 (damage 140, range 100, delay 14, projectile speed 4, base
     * animation 9) and variant 2 (damage 220, range 130, delay 12, effect factor 0.4, base
     * animation 14). Any other index gets neither stats nor a base animation from these switches,
     * only the shared components. Otherwise it builds the same five emitter and animator pairs and
     * Upgrader roles as spawnTower. The differences are that the glow uses animation 37 scaled by
     * range, and the AI gets jump sounds where spawnTower sets swing sounds.
     */
    public final Pig spawnTowerVariant(float x, float y, int variantIndex, boolean active) {
        Pig e = (Pig) this.objectPool.obtain();
        this.towers.add(e);
        this.towerCount++;
        e.setVariant(variantIndex);
        e.getPosition().set(x, y);
        e.setType(EntityType.TOWER);
        e.width = 64.0f;
        e.height = 64.0f;
        switch (variantIndex) {
            case 0:
                e.setDamage(140);
                e.setRange(100);
                e.setAttackDelay(14);
                e.setProjectileSpeed(4.0f);
                break;
            case 2:
                e.setDamage(220);
                e.setRange(130);
                e.setAttackDelay(12);
                e.setEffectFactor(0.4f);
                break;
        }
        ShotEmitter mainEffect = (ShotEmitter) acquire(ShotEmitter.class);
        mainEffect.setLayer(6000);
        SpriteAnimator mainAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        mainAnim.setSink(mainEffect);
        switch (variantIndex) {
            case 0:
                if (!active) {
                    mainAnim.setAnimation(9);
                    mainAnim.restart(24);
                    break;
                }
                mainAnim.setAnimation(9);
                mainAnim.restart(18);
                break;
            case 2:
                if (!active) {
                    mainAnim.setAnimation(14);
                    mainAnim.restart(24);
                    break;
                }
                mainAnim.setAnimation(14);
                mainAnim.restart(18);
                break;
        }
        ShotEmitter tailEffect = (ShotEmitter) acquire(ShotEmitter.class);
        tailEffect.setLayer(5999);
        SpriteAnimator tailAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        tailAnim.setSink(tailEffect);
        tailAnim.setMode(1);
        tailAnim.setAnimation(37);
        // The tail scale comes from range over 180, read before the animator restart.
        float rangeScale = e.getRange() / 180.0f;
        tailAnim.restart(0);
        // Range 100 for variant 0 gives about 0.556 and range 130 for variant 2 about 0.722; an
        // index with no stats is scaled by whatever range the Pig already has.
        tailAnim.setScale(rangeScale);
        ShotEmitter centerEffect = (ShotEmitter) acquire(ShotEmitter.class);
        centerEffect.setLayer(6100);
        SpriteAnimator centerAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        centerAnim.setSink(centerEffect);
        centerAnim.setMode(1);
        centerAnim.setAnimation(12);
        centerAnim.restart(0);
        ArrowIndicator arrowIndicator = (ArrowIndicator) acquire(ArrowIndicator.class);
        ShotEmitter arrowEffect = (ShotEmitter) acquire(ShotEmitter.class);
        arrowEffect.setLayer(6100);
        SpriteAnimator arrowAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        arrowAnim.setSink(arrowEffect);
        arrowAnim.setMode(3);
        arrowAnim.setAnimation(11);
        arrowAnim.restart(0);
        ShotEmitter hitEffect = (ShotEmitter) acquire(ShotEmitter.class);
        hitEffect.setLayer(6100);
        SpriteAnimator hitAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        hitAnim.setSink(hitEffect);
        hitAnim.setMode(4);
        hitAnim.setAnimation(16);
        hitAnim.restart(0);
        // Same role wiring as spawnTower. loadTowers restarts the primary at the level, swaps the
        // secondary's animation at levels 3 to 6, and rescales the tertiary from the new range for
        // variants 0 and 2.
        Upgrader upgrader = (Upgrader) acquire(Upgrader.class);
        upgrader.setPrimary(hitAnim);
        upgrader.setSecondary(mainAnim);
        upgrader.setTertiary(tailAnim);
        Detonator detonator = (Detonator) acquire(Detonator.class);
        detonator.setCategory(Category.TOWER);
        PigAi ai = (PigAi) acquire(PigAi.class);
        PigAnimator controller = (PigAnimator) acquire(PigAnimator.class);
        controller.setAnimator(mainAnim);
        ai.setController(mainAnim);
        SoundManager sm = globals.sound;
        if (sm != null) {
            ai.setJumpLowSound(sm.loadSound(R.raw.sfx_ice));
            ai.setJumpHighSound(sm.loadSound(R.raw.sfx_ice2));
            ai.setHitSound(sm.loadSound(R.raw.sfx_soldier_hero));
            ai.setIdleSound(sm.loadSound(R.raw.sfx_hunter_hero));
            ai.setDeathSound(sm.loadSound(R.raw.sfx_magical_hero));
        }
        e.addComponent(upgrader);
        e.addComponent(mainEffect);
        e.addComponent(mainAnim);
        e.addComponent(tailEffect);
        e.addComponent(tailAnim);
        e.addComponent(centerEffect);
        e.addComponent(centerAnim);
        e.addComponent(arrowIndicator);
        e.addComponent(arrowEffect);
        e.addComponent(arrowAnim);
        e.addComponent(hitEffect);
        e.addComponent(hitAnim);
        e.addComponent(ai);
        e.addComponent(controller);
        e.addComponent(detonator);
        e.refresh();
        return e;
    }

    /**
     * Builds a mine with an IdleWaker and a Detonator carrying MINEBOOM and the bomb sound, using
     * animation 27 at index 0 on layer 3949 with offset. EntityType.MINE is the mark saveState
     * uses to find mines to write.
     */
    public final Pig spawnMine(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        e.setType(EntityType.MINE);
        IdleWaker waker = (IdleWaker) acquire(IdleWaker.class);
        ShotEmitter delayEffect = (ShotEmitter) acquire(ShotEmitter.class);
        delayEffect.setLayer(3949);
        delayEffect.setUseOffset(true);
        SpriteAnimator delayAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        delayAnim.setSink(delayEffect);
        delayAnim.setAnimation(27);
        delayAnim.restart(0);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setBlastType(BoomType.MINEBOOM);
        SoundManager sm = globals.sound;
        if (sm != null) {
            timer.setEffect(sm.loadSound(R.raw.sfx_bomb));
        }
        e.priority = 1;
        e.addComponent(waker);
        e.addComponent(delayEffect);
        e.addComponent(delayAnim);
        e.addComponent(timer);
        e.refresh();
        return e;
    }

    /**
     * Trap and marker differ only in animation, 34 here and 35 in spawnMarker; both sit on layer
     * 3950 with offset and carry a 0.3 timer.
     */
    public final Pig spawnTrap(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        ShotEmitter delayEffect = (ShotEmitter) acquire(ShotEmitter.class);
        delayEffect.setLayer(3950);
        delayEffect.setUseOffset(true);
        SpriteAnimator delayAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        delayAnim.setSink(delayEffect);
        delayAnim.setAnimation(34);
        delayAnim.restart(0);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setTimer(0.3f);
        e.addComponent(delayAnim);
        e.addComponent(delayEffect);
        e.addComponent(timer);
        e.refresh();
        return e;
    }

    public final Pig spawnMarker(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        ShotEmitter delayEffect = (ShotEmitter) acquire(ShotEmitter.class);
        delayEffect.setLayer(3950);
        delayEffect.setUseOffset(true);
        SpriteAnimator delayAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        delayAnim.setSink(delayEffect);
        delayAnim.setAnimation(35);
        delayAnim.restart(0);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setTimer(0.3f);
        e.addComponent(delayAnim);
        e.addComponent(delayEffect);
        e.addComponent(timer);
        e.refresh();
        return e;
    }

    /**
     * Copies only the source's position into the new entity's position; the source's type, stats
     * and components are not carried over. The Detonator gets no timer or blast here.
     */
    public final Pig cloneAt(Pig source) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(source.getPosition());
        ShotEmitter delayEffect = (ShotEmitter) acquire(ShotEmitter.class);
        delayEffect.setLayer(6001);
        delayEffect.setUseOffset(true);
        SpriteAnimator delayAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        delayAnim.setSink(delayEffect);
        delayAnim.setAnimation(17);
        delayAnim.restart(0);
        Detonator det = (Detonator) acquire(Detonator.class);
        e.addComponent(delayAnim);
        e.addComponent(delayEffect);
        e.addComponent(det);
        e.refresh();
        return e;
    }

    /**
     * Clears only the two lists. towerCount keeps its value until setTowerCount is called, and
     * pooled objects and live entities are left as they are.
     */
    @Override
    public final void reset() {
        this.towers.clear();
        this.effects.clear();
    }

    /**
     * Returns the live list rather than a copy, so callers see later spawns and resets, and any
     * change they make affects what saveState writes.
     */
    public final ObjectList getTowers() {
        return this.towers;
    }

    /**
     * Builds a sentry whose Spinner holds its animator; the Detonator timer is 0.7, cut to 0.5 in
     * low quality.
     */
    public final Pig spawnSentry(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        ShotEmitter shot = (ShotEmitter) acquire(ShotEmitter.class);
        shot.setLayer(6000);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(shot);
        renderer.setAnimation(31);
        renderer.restart(0);
        Spinner swivel = (Spinner) acquire(Spinner.class);
        swivel.setState(renderer);
        Detonator blaster = (Detonator) acquire(Detonator.class);
        if (RenderState.lowQuality) {
            blaster.setTimer(0.5f);
        } else {
            blaster.setTimer(0.7f);
        }
        e.addComponent(shot);
        e.addComponent(renderer);
        e.addComponent(blaster);
        e.addComponent(swivel);
        e.refresh();
        return e;
    }

    /**
     * Built at the camera's view center x and bottom edge as they are at spawn time, on layer 8001
     * without offset and scaled by pixelScale. It has no Detonator, so no lifetime is set here.
     */
    public final Pig spawnHeal() {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(ViewCamera.viewCenterX, ViewCamera.viewBottom);
        ShotEmitter delayEffect = (ShotEmitter) acquire(ShotEmitter.class);
        delayEffect.setLayer(8001);
        delayEffect.setUseOffset(false);
        SpriteAnimator delayAnim = (SpriteAnimator) acquire(SpriteAnimator.class);
        delayAnim.setSink(delayEffect);
        delayAnim.setAnimation(38);
        delayAnim.restart(0);
        delayAnim.setScale(ViewCamera.pixelScale);
        e.addComponent(delayAnim);
        e.addComponent(delayEffect);
        e.refresh();
        return e;
    }

    /**
     * Builds a war storm with EntityType.WARSTOM, a 1.5 timer, and a ResourceResolver that carries
     * the bomb sound when sound is available.
     */
    public final Pig spawnWarStorm(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        e.setType(EntityType.WARSTOM);
        ShotEmitter shot = (ShotEmitter) acquire(ShotEmitter.class);
        shot.setLayer(6000);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(shot);
        renderer.setAnimation(28);
        renderer.restart(0);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setTimer(1.5f);
        ResourceResolver resolver = (ResourceResolver) acquire(ResourceResolver.class);
        SoundManager sm = globals.sound;
        if (sm != null) {
            resolver.setSound(sm.loadSound(R.raw.sfx_bomb));
        }
        e.priority = 1;
        e.addComponent(shot);
        e.addComponent(renderer);
        e.addComponent(timer);
        e.addComponent(resolver);
        e.refresh();
        return e;
    }

    /**
     * Builds a time warp with EntityType.TIMEPHASE: animation 29 at index 8 at double scale on
     * layer 8000 without offset, a 2.0 timer, a ResourceResolver with the thunder sound, and a
     * PlayEffect.
     */
    public final Pig spawnTimeWarp(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        e.setType(EntityType.TIMEPHASE);
        ShotEmitter shot = (ShotEmitter) acquire(ShotEmitter.class);
        shot.setLayer(8000);
        shot.setUseOffset(false);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(shot);
        renderer.setAnimation(29);
        renderer.restart(8);
        renderer.setScale(2.0f);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setTimer(2.0f);
        ResourceResolver resolver = (ResourceResolver) acquire(ResourceResolver.class);
        SoundManager sm = globals.sound;
        if (sm != null) {
            resolver.setSound(sm.loadSound(R.raw.sfx_thunder));
        }
        PlayEffect player = (PlayEffect) acquire(PlayEffect.class);
        e.priority = 1;
        e.addComponent(shot);
        e.addComponent(renderer);
        e.addComponent(timer);
        e.addComponent(resolver);
        e.addComponent(player);
        e.refresh();
        return e;
    }

    /**
     * Builds a nuke with a StateReset and a Detonator carrying NUKEBOOM and the bomb2 sound, with
     * no timer set here. spawnBombByType draws the NUKEBOOM blast from the same animation 27 at
     * index 3 and scale 2, where this entity uses index 4 unscaled.
     */
    public final Pig spawnNuke(float x, float y) {
        Pig e = (Pig) this.objectPool.obtain();
        e.getPosition().set(x, y);
        e.setType(EntityType.NUKE);
        StateReset reset = (StateReset) acquire(StateReset.class);
        ShotEmitter shot = (ShotEmitter) acquire(ShotEmitter.class);
        shot.setLayer(8000);
        shot.setUseOffset(false);
        SpriteAnimator renderer = (SpriteAnimator) acquire(SpriteAnimator.class);
        renderer.setSink(shot);
        renderer.setAnimation(27);
        renderer.restart(4);
        Detonator timer = (Detonator) acquire(Detonator.class);
        timer.setBlastType(BoomType.NUKEBOOM);
        SoundManager sm = globals.sound;
        if (sm != null) {
            timer.setEffect(sm.loadSound(R.raw.sfx_bomb2));
        }
        e.priority = 1;
        e.addComponent(reset);
        e.addComponent(shot);
        e.addComponent(renderer);
        e.addComponent(timer);
        e.refresh();
        return e;
    }
}
