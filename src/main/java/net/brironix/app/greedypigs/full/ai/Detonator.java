/*
 * Gives an entity a fuse that triggers detonate in two cases: a positive timer counts down to
 * zero, or the owner's life falls to zero or below. detonate removes the owner from the group
 * matching its category, spawns a blast and plays a sound, and for three entity types it also
 * damages enemies. Setters configure it after construction, and reset leaves no countdown, no
 * blast, no sound and an INVALID category. Enemies killed by that damage pay their coin value into
 * the game stats.
 */
package net.brironix.app.greedypigs.full.ai;

import java.util.Random;

import net.brironix.app.greedypigs.full.hud.SoundHandle;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.core.BoomType;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.util.Geometry;

public class Detonator extends Behavior {

    private BoomType blastType;
    private SoundHandle effect;
    private Category category;
    /**
     * Decremented by delta only while positive. Zero or below means no countdown, so the reset
     * value of -1 disables the fuse.
     */
    private float timer;
    private Random random;

    public Detonator() {
        random = new Random();
        reset();
        phase = UpdatePhase.THINK.ordinal();
    }

    public final void setBlastType(BoomType blastType) {
        this.blastType = blastType;
    }

    public final void setEffect(SoundHandle effect) {
        this.effect = effect;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    /**
     * A positive value arms the fuse: 3.0 with a delta of 1.0 goes 2, 1, 0 and detonates on the
     * third update.
     */
    public final void setTimer(float duration) {
        timer = duration;
    }

    @Override
    public final void reset() {
        timer = -1.0f;
        effect = null;
        blastType = BoomType.INVALID;
        category = Category.INVALID;
    }

    @Override
    public final void update(float delta, Game parent) {

        // While paused the fuse holds and a dead owner does not detonate.
        if (RenderState.isPaused()) {
            return;
        }

        Pig owner = (Pig) parent;
        // Returning after a timed detonation keeps the life check below from detonating again in
        // the same update.
        if (timer > 0.0f) {
            timer -= delta;
            if (timer <= 0.0f) {
                detonate(owner);
                return;
            }
        }

        // Applies even with no timer set, so a zero-life owner detonates on its next unpaused
        // update.
        if (owner.life <= 0) {
            detonate(owner);
        }
    }

    private void detonate(Pig owner) {

        EntityFactory spawner = Game.globals.factory;
        EntityGroup pool = Game.globals.entities;
        EntityGroup enemies = Game.globals.enemies;

        // Enemies leave the enemy group, towers leave the tower list, the tower count and the
        // entity group, and every other category leaves the entity group.
        if (category == Category.ENEMY) {
            owner.getComponent(PigBehavior.class);
            if (enemies != null) {
                enemies.scheduleRemoval(owner);
            }
        }
        else if (category == Category.TOWER) {

            // Upgrader raises a tower to level 6 in the same step that increments maxedTowers, so
            // removing a tower above level 5 takes it back off that count.
            if (owner.getLevel() > 5) {
                Game.globals.stats.maxedTowers--;
            }

            ObjectList towers = Game.globals.factory.getTowers();
            int towerCount = Game.globals.factory.getTowerCount();
            Game.globals.factory.setTowerCount(--towerCount);
            towers.remove(owner, false);

            if (pool != null) {
                pool.scheduleRemoval(owner);
            }
        }
        else {
            if (pool != null) {
                if (owner.getType() == EntityType.SNOW) {
                    Game.globals.snow.stop();
                }
                pool.scheduleRemoval(owner);
            }
        }

        // The blast is spawned at the owner's position only if a blast type was set and the
        // factory and entity group exist.
        if (blastType != BoomType.INVALID && spawner != null && pool != null) {
            pool.add(spawner.spawnBombByType(blastType, owner.getPosition().x, owner.getPosition().y));
        }

        if (effect != null) {
            SoundManager audio = Game.globals.sound;
            if (audio != null) {
                audio.playSound(effect);
            }
        }

        // Area damage follows the owner's entity type, not its category: MINEBOOM hits live
        // enemies within 80 units for a ratio of 0.45, and NUKEBOOM hits those within 1200 for
        // 0.15.
        if (owner.getType() == EntityType.MINEBOOM) {
            final float radius = 80.0f;
            ObjectList sprites = Game.globals.enemies.getEntities();
            Object[] objects = sprites.getItems();
            for (int i = 0, count = sprites.size(); i < count; i++) {
                Pig enemyObj = (Pig) objects[i];
                if (enemyObj.isDead()) {
                    continue;
                }
                // The test is strictly less than, so an enemy exactly at the radius is missed.
                if (Geometry.distance(owner.getPosition().x, owner.getPosition().y,
                                      enemyObj.getPosition().x, enemyObj.getPosition().y) < radius) {
                    PigBehavior enemy = (PigBehavior) enemyObj.getComponent(PigBehavior.class);
                    if (enemy != null) {
                        // A true result is taken as the kill, so the enemy's coin value is added
                        // and die is called here.
                        if (enemy.takeDamageRatio(0.45f, 0.0f,
                                                  EffectType.INVALID, EffectKind.INVALID)) {
                            Game.globals.stats.addCoins(enemy.getValue());
                            enemyObj.die();
                        }
                    }
                }
            }
        }
        else if (owner.getType() == EntityType.NUKEBOOM) {
            final float radius = 1200.0f;
            ObjectList sprites = Game.globals.enemies.getEntities();
            Object[] objects = sprites.getItems();
            for (int i = 0, count = sprites.size(); i < count; i++) {
                Pig enemyObj = (Pig) objects[i];
                if (enemyObj.isDead()) {
                    continue;
                }
                if (Geometry.distance(owner.getPosition().x, owner.getPosition().y,
                                      enemyObj.getPosition().x, enemyObj.getPosition().y) < radius) {
                    PigBehavior enemy = (PigBehavior) enemyObj.getComponent(PigBehavior.class);
                    if (enemy != null) {
                        if (enemy.takeDamageRatio(0.15f, 0.0f,
                                                  EffectType.INVALID, EffectKind.INVALID)) {
                            Game.globals.stats.addCoins(enemy.getValue());
                            enemyObj.die();
                        }
                    }
                }
            }
        }
        else if (owner.getType() == EntityType.TIMEPHASE) {
            // Every enemy is hit, with no distance or isDead check, for a ratio of 0.2 plus a stun
            // of 2 × 60 = 120.
            ObjectList sprites = Game.globals.enemies.getEntities();
            Object[] objects = sprites.getItems();
            for (int i = 0, count = sprites.size(); i < count; i++) {
                Pig enemyObj = (Pig) objects[i];
                PigBehavior enemy = (PigBehavior) enemyObj.getComponent(PigBehavior.class);
                if (enemy != null) {
                    final float stunDuration = 2.0f*60.0f;
                    if (enemy.takeDamageRatio(0.2f, stunDuration,
                                              EffectType.STUN, EffectKind.INVALID)) {
                        Game.globals.stats.addCoins(enemy.getValue());
                        enemyObj.die();
                    }
                }
            }
        }
    }
}
