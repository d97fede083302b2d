package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.TileGrid;

/**
 * Moves its owner toward a fixed screen point and, on arrival, awards coinValue coins and
 * schedules the owner for removal.
 */
public class Missile extends Behavior {

    public int coinValue;
    public Point destination;
    public SpriteAnimator state;

    public ShotEmitter sprite;
    public ShotEmitter trail;

    public float velocityX;
    public float velocityY;

    private int delay;

    public Missile() {
        destination = new Point((byte) 0);
        reset();
    }

    @Override
    public final void reset() {
        super.reset();
        state = null;
        sprite = null;
        trail = null;
        velocityX = 0.0f;
        velocityY = 0.0f;
        delay = 0;
        destination.clear();
    }

    @Override
    public final void update(float delta, Game parent) {

        // Frozen while the tutorial shows, so delay does not count down either.
        if (Game.globals.tutorial.isActive()) {
            return;
        }

        Pig owner = (Pig) parent;
        int sequence = state.getSequenceIndex();
        // Only travels while the animator is on sequence 2; any other sequence leaves the position
        // and delay untouched.
        if (sequence != 2) {
            return;
        }

        // delay counts update calls, not seconds; delta is never used here.
        if (delay > 0) {
            delay--;
        }
        else {
            owner.getPosition().x += velocityX;
            owner.getPosition().y += velocityY;

            // arrived once the destination has been reached or passed on either axis
            boolean arrived = false;
            if (velocityX > 0 && owner.getPosition().x >= destination.x) {
                arrived = true;
            }
            else if (velocityX < 0 && owner.getPosition().x <= destination.x) {
                arrived = true;
            }

            if (velocityY > 0 && owner.getPosition().y >= destination.y) {
                arrived = true;
            }
            else if (velocityY < 0 && owner.getPosition().y <= destination.y) {
                arrived = true;
            }

            // Nothing here stops further updates after arrival, so addPoints may run again until
            // the removal takes effect.
            if (arrived) {
                Game.globals.stats.addCoins(coinValue);
                Game.globals.pickups.scheduleRemoval(owner);
            }
        }
    }

    public final void setDelay(int value) {
        this.delay = value;
    }

    public final void setSprite(ShotEmitter sprite) {
        this.sprite = sprite;
    }

    public final void setState(SpriteAnimator state) {
        this.state = state;
    }

    /**
     * Rewrites the target's own position into iso space before aiming, so calling this twice
     * converts it twice.
     */
    public final void launch(Pig target) {
        Point pos = target.getPosition();
        pos.x = TileGrid.worldToIsoXOffset(target.getPosition().x);
        pos.y = TileGrid.worldToIsoYOffset(target.getPosition().y);

        // Destination is half a 38-unit cell right of the view's left edge and one and a half
        // cells above its bottom, both scaled by pixelScale.
        float destX = ViewCamera.viewLeft + ViewCamera.pixelScale * 38.0f / 2.0f;
        float destY = ViewCamera.viewBottom - ViewCamera.pixelScale * 38.0f * 1.5f;
        destination.set(destX, destY);

        // Aims from the converted position; speed is 32 units per update along the direction
        // theta.
        double theta = Math.atan2(destination.y - target.getPosition().y, destination.x - target.getPosition().x);
        velocityX = (float) Math.cos(theta)*32.0f;
        velocityY = (float) Math.sin(theta)*32.0f;
    }

    public final void setTrail(ShotEmitter trail) {
        this.trail = trail;
    }
}
