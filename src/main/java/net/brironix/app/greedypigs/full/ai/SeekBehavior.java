/*
 * Moves a projectile entity in a straight line toward a target pig by speed per update. On arrival
 * it removes itself and hits the target for a tenth of the target's max health. The aim point
 * follows the target only while the target is live and its id still equals targetId; otherwise the
 * projectile finishes at the last recorded point.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.util.Geometry;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public class SeekBehavior extends Behavior
{
    public float speed;
    public float targetX;
    public float targetY;
    public int targetId;
    public net.brironix.app.greedypigs.full.core.Pig target;
    public net.brironix.app.greedypigs.full.core.Pig lastTarget;
    
    public SeekBehavior() {
        this.reset();
    }
    
    @Override
    public final void update(final float delta, final Game entity) {
        if (RenderState.isPaused()) {
            return;
        }
        final net.brironix.app.greedypigs.full.core.Pig pig = (net.brironix.app.greedypigs.full.core.Pig)entity;
        // Tracks the live position only while the target is alive and the id still matches;
        // otherwise it flies to the last known point.
        if (target != null && !target.isRemoved() && targetId == target.getId()) {
            targetX = target.getPosition().x;
            targetY = target.getPosition().y;
        }
        // Arrival means the remaining distance is at most one step; that last step is not taken,
        // so the projectile ends within speed of the point.
        if (Geometry.distance(pig.getPosition().x, pig.getPosition().y, targetX, targetY) > speed) {
            final double angle = Math.atan2(targetY - pig.getPosition().y, targetX - pig.getPosition().x);
            final Point position = pig.getPosition();
            position.x = (float)(position.x + speed * Math.cos(angle));
            position.y = (float)(position.y + speed * Math.sin(angle));
        }
        else {
            pig.life = 0;
            // Damage lands only if the target still matches targetId and is not already dying.
            // takeDamageRatio halves it for a boss, so a pig with 50 max health takes 5.
            if (target != null && !target.isRemoved() && !target.isDead() && targetId == target.getId()) {
                final PigBehavior pigBehavior = (PigBehavior)target.getComponent(PigBehavior.class);
                if (pigBehavior != null && pigBehavior.takeDamageRatio(0.1f, 0.0f, EffectType.INVALID, EffectKind.INVALID)) {
                    // A kill pays the pig's getValue in coins before the target dies.
                    globals.stats.addCoins(pigBehavior.getValue());
                    target.die();
                }
            }
        }
    }
    
    @Override
    public final void reset() {
        this.speed = 0.0f;
        this.targetX = 0.0f;
        this.targetY = 0.0f;
        this.targetId = 0;
        this.target = null;
        this.lastTarget = null;
    }
}
