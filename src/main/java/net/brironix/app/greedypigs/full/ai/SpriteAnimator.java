package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.sprite.Level;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.PoolManager;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * Frame-stepping sprite emitter. Each draw builds at most one sprite from the current frame, hands
 * it (or null) to the sink, and only then advances, so the frame submitted is the one loaded on
 * the previous tick.
 */
public class SpriteAnimator extends Behavior
{
    private static final int MODE_ANIM = 0;
    /**
     * Upgrade-ready mode.
     */
    private static final int MODE_UPGRADE_READY = 1;

    /**
     * Selected mode.
     */
    private static final int MODE_SELECTED = 3;

    /**
     * Experience mode.
     */
    private static final int MODE_EXPERIENCE = 4;

    /**
     * Animation source.
     */
    private Level frames;

    /**
     * Current sequence number.
     */
    private int sequenceIndex;

    /**
     * Current frame number.
     */
    private int frameCounter;

    /**
     * Current sequence length.
     */
    private int sequenceLength;

    /**
     * Pause step counter.
     */
    private int stepCounter;

    /**
     * Pause steps length.
     */
    private int holdTicks;

    /**
     * Current piece number.
     */
    private int currentFrame;

    /**
     * Set once the sequence has wrapped around.
     */
    private boolean sequenceFinished;

    /**
     * Coloring transformation matrix.
     */
    private float[] transform;

    /**
     * Horizontal flipping flag.
     */
    private boolean flipX;

    /**
     * Vertical flipping flag.
     */
    private boolean flipY;

    /**
     * Scale multiplier.
     */
    private float scale;

    /**
     * Sprites accumulator.
     */
    private ShotEmitter sink;

    /**
     * Effect mode.
     */
    private int mode;

    /**
     * Whether effect is enabled.
     */
    private boolean enabled;

    /**
     * Advances the current movement.
     *
     * @return current frame
     */
    private int advanceFrame()
    {
        // Returns the frame now showing, or -1 when paused; callers here ignore the value and rely
        // on the side effects.
        int frame;
        // while paused, only level 33 keeps animating
        if(RenderState.isPaused() && frames != globals.animations.getLevel(33))
        {
            frame = -1;
        }
        else
        {
            // The counter is bumped before the compare, so a hold of 3 shows the frame for ticks 1
            // and 2 and advances on the third call.
            stepCounter++;
            if(stepCounter < holdTicks)
            {
                frame = currentFrame;
            }
            else
            {
                frameCounter++;

                // Wrapping sets the finished flag but keeps playing; isFinished stays true until
                // setSequence or restart clears it.
                if(frameCounter >= sequenceLength)
                {
                    frameCounter = 0;
                    sequenceFinished = true;
                }

                // loadSequence also zeroes stepCounter and re-reads holdTicks for the new frame.
                loadSequence();
                frame = currentFrame;
            }
        }
        return frame;
    }

    /**
     * Loads frame, length and hold time of the current sequence step.
     */
    private void loadSequence()
    {
        // Any failure while reading the path (no frames, a bad sequence index such as the -1 left
        // by reset, or a frame out of range) is swallowed and leaves the earlier fields as they
        // were, so a half-loaded step is possible.
        try
        {
            currentFrame = frames.paths[sequenceIndex].
                                getX(frameCounter);
            sequenceLength = frames.paths[sequenceIndex].
                                  getCount();
            stepCounter = 0;
            holdTicks = frames.paths[sequenceIndex].
                                                   getY(frameCounter);
        }
        catch(Exception exception)
        {

        }
    }

    /**
     * Updates scale.
     *
     * @param scale new factor
     */
    public final void setScale(float scale)
    {
        this.scale = scale;
    }

    @Override
    public final void update(float delta, Game game)
    {
        // The cast throws if the game passed in is not a Pig, even when the effect is disabled.
        Pig pig = (Pig)game;
        if(enabled)
        {
            switch(mode)
            {
                case MODE_ANIM:
                {
                    PoolManager renderer = globals.drawPool;
                    // In this mode and in MODE_EXPERIENCE the sink is not null-checked, so a sink must
                    // be set before enabling them.
                    ShotEmitter sink = this.sink;
                    if(renderer != null)
                    {
                        DrawableSprite sprite = renderer.obtainEffect();
                        sprite.setDrawer(frames);
                        sprite.setFrame(currentFrame);
                        sprite.setTint(transform);
                        sprite.setMirror(flipX, flipY);
                        sprite.setScale(scale);
                        sink.setEmitted(sprite);
                        advanceFrame();
                    }
                    else
                    {
                        // Submitting null tells the sink there is no sprite this tick; the frame
                        // does not advance.
                        sink.setEmitted(null);
                    }
                    break;
                }
                case MODE_UPGRADE_READY:
                {
                    ShotEmitter sink = this.sink;
                    PoolManager renderer = globals.drawPool;
                    if(sink != null && frames != null)
                    {
                        if(renderer != null && pig.isReady())
                        {
                            DrawableSprite sprite =
                                    renderer.obtainEffect();
                            sprite.setDrawer(frames);
                            sprite.setFrame(currentFrame);
                            // Here the scale is set after submit, so the sink receives the sprite
                            // before its scale changes; tint and mirror are not applied in this
                            // mode.
                            sink.setEmitted(sprite);
                            sprite.setScale(scale);
                            advanceFrame();
                        }
                        else
                        {
                            sink.setEmitted(null);
                        }
                    }
                    break;
                }
                case MODE_SELECTED:
                {
                    ShotEmitter sink =
                            this.sink;
                    PoolManager renderer =
                            globals.drawPool;
                    if(sink != null && frames != null)
                    {
                        if(renderer != null && pig.isSelected())
                        {
                            DrawableSprite sprite =
                                    renderer.obtainEffect();
                            sprite.setDrawer(frames);
                            sprite.setFrame(currentFrame);
                            sink.setEmitted(sprite);
                            sprite.setScale(scale);
                            advanceFrame();
                        }
                        else
                        {
                            sink.setEmitted(null);
                        }
                    }
                    break;
                }
                case MODE_EXPERIENCE:
                {
                    PoolManager renderer = globals.drawPool;
                    ShotEmitter sink = this.sink;
                    int count = pig.getExperience();
                    // Drawn only while the count is positive; at zero or below the sink gets null.
                    if(renderer != null && count > 0)
                    {
                        DrawableSprite sprite = renderer.obtainEffect();
                        sprite.setDrawer(frames);
                        sprite.setFrame(currentFrame);
                        sink.setEmitted(sprite);
                        advanceFrame();
                    }
                    else
                    {
                        sink.setEmitted(null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets frames source.
     *
     * @param animation animation resource
     */
    public final void setAnimation(int animation)
    {
        frames = globals.animations.getLevel(animation);
    }

    /**
     * Selects movement sequence.
     *
     * @param sequence sequence index
     * @param replace  force replace
     */
    public final void setSequence(int sequence, boolean replace)
    {
        // Reselecting the running sequence without replace leaves playback untouched, so it can be
        // called every tick.
        if(replace || sequence != sequenceIndex)
        {
            sequenceIndex = sequence;
            frameCounter = 0;
            sequenceFinished = false;
            loadSequence();
        }
    }

    /**
     * Sets new sprite emitter.
     *
     * @param sink emitter
     */
    public final void setSink(ShotEmitter sink)
    {
        this.sink = sink;
    }

    /**
     * Updates flipping flags.
     *
     * @param flipX flip horizontally
     * @param flipY flip vertically
     */
    public final void setFlip(boolean flipX, boolean flipY)
    {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * Updates transformation matrix.
     *
     * @param transform color transform
     */
    public final void setTransform(float[] transform)
    {
        this.transform = transform;
    }

    /**
     * Checks whether the sequence has wrapped around.
     *
     * @return finished state
     */
    public final boolean isFinished()
    {
        return sequenceFinished;
    }

    @Override
    public final void reset()
    {
        // -1 marks no sequence or frame loaded; a sequence must be set before drawing gives a real
        // frame.
        sequenceIndex = -1;
        frameCounter = -1;
        sequenceLength = -1;
        stepCounter = -1;
        holdTicks = -1;

        currentFrame = -1;

        frames = null;
        sink = null;
        // White tint and scale 1 draw the frame unchanged.
        transform = DrawableSprite.WHITE;
        flipY = false;
        flipX = false;

        mode = MODE_ANIM;
        scale = 1.0f;
        enabled = true;
    }

    /**
     * Restarts current movement.
     *
     * @param sequence sequence index
     */
    public final void restart(int sequence)
    {
        // Unlike setSequence, this always rewinds to frame 0, even for the running sequence.
        sequenceIndex = sequence;
        frameCounter = 0;
        sequenceFinished = false;
        loadSequence();
    }

    /**
     * Gets current sequence index.
     *
     * @return sequence index
     */
    public final int getSequenceIndex()
    {
        return sequenceIndex;
    }

    /**
     * Sets rendering mode.
     *
     * @param mode rendering mode
     */
    public final void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Gets frame counter.
     *
     * @return number of frame
     */
    public final int getFrame()
    {
        return frameCounter;
    }

    /**
     * Gets step counter.
     *
     * @return number of step
     */
    public final int getFrameTick()
    {
        return stepCounter;
    }

    public SpriteAnimator()
    {
        reset();
        // Runs in the pre-draw phase so the sink gets its sprite before the main draw.
        phase = UpdatePhase.PRE_DRAW.ordinal();
    }
}
