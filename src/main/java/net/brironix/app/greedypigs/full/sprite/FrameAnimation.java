/*
 * Plays a frame animation whose frames come from one path of a Level, where each path point's X is
 * an image id and its Y is how many draws that frame lasts. A caller sets level, calls reset to
 * load the first frame of path index (reset sets index to 0), then calls draw once per update.
 * Each draw queues the current image and then advances the tick counter; after the last frame it
 * wraps to frame 0 and sets finished.
 */
package net.brironix.app.greedypigs.full.sprite;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;

public final class FrameAnimation {
    public Point position;
    public int index;
    public int frame;
    public int frameCount;
    public int tick;
    public int frameDuration;
    public int imageId;
    public boolean finished;
    public Level level;

    public FrameAnimation() {
        position = new Point((byte) 0);
    }

    /**
     * tick counts draws of the current frame and is zeroed by loadFrame. With frameDuration 3,
     * ticks 1 and 2 keep the image and tick 3 moves to the next frame, so each frame is drawn
     * three times.
     */
    private int advance() {
        tick++;
        int nextImageId;
        if (tick < frameDuration) {
            nextImageId = imageId;
        } else {
            frame++;
            // finished stays true from here until reset, even as the frames keep looping.
            if (frame >= frameCount) {
                frame = 0;
                finished = true;
            }

            loadFrame();

            nextImageId = imageId;
        }

        return nextImageId;
    }

    /**
     * A failure, such as a null level or an index or frame past the path's end, is printed; it
     * throws on the first lookup, so the previous values stay in place.
     */
    private void loadFrame() {
        try {
            imageId = level.getPath(index).getX(frame);
            frameCount = level.getPath(index).getCount();
            tick = 0;
            frameDuration = level.getPath(index).getY(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void reset() {
        index = 0;
        frame = 0;
        finished = false;

        loadFrame();
    }

    public final void draw(float x, float y, float scale) {
        DrawableSprite sprite = Game.globals.drawPool.obtainEffect();
        sprite.setDrawer(level);
        sprite.setFrame(imageId);
        sprite.setMirror(false, false);
        sprite.setScale(scale);
        position.set(x, y);
        Game.globals.renderQueue.enqueue(sprite, position, 9200, false);

        // Advancing after enqueueing means a newly loaded frame first appears on the next call.
        advance();
    }

    /**
     * Queues the given image id without touching tick, frame or finished.
     */
    public final void draw(int frame, float x, float y, float scale) {
        DrawableSprite sprite = Game.globals.drawPool.obtainEffect();
        sprite.setDrawer(level);
        sprite.setFrame(frame);
        sprite.setMirror(false, false);
        sprite.setScale(scale);
        position.set(x, y);
        Game.globals.renderQueue.enqueue(sprite, position, 9200, false);
    }
}
