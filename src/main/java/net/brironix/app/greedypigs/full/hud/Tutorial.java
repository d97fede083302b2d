/*
 * Shows tutorial hints over the game one at a time, each a sprite plus, for most steps, a tap box
 * that must be pressed and released to dismiss it. startStep picks a step that is still pending,
 * loads its sprite into a shared ResourceQueue, places any labels and the tap box, and holds play.
 * update then draws that step every frame and calls finishStep once it is dismissed. finishStep
 * saves the step as done under "t" + index in the "tutorial" preferences, releases the hold and
 * the loaded sprites, and may chain to a following step. A separate intro phase, started by
 * startIntro, draws its own sprites until the screen state becomes 1 or a touch is released.
 */
package net.brironix.app.greedypigs.full.hud;

import android.content.SharedPreferences;
import android.graphics.RectF;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

public final class Tutorial extends EntityGroup
{
    /**
     * Static, so it is shared by all instances. It is set once a touch is held inside the box, and
     * a release inside the box counts only while it is set.
     */
    public static boolean tapped;
    private boolean enabled    = false;
    private boolean showing;
    private int step;
    /**
     * The number of update calls left before the tap box reacts; startStep sets it to 20.
     */
    private int delay;
    private int spriteId;
    private int spriteFrame;
    // true while the step is still to be shown
    private boolean[] pending = new boolean[30];
    /**
     * The tap box in screen coordinates; for step 18 it covers the whole view.
     */
    private RectF target        = new RectF();
    public boolean ready;
    /**
     * While true, update runs the intro phase instead of any step.
     */
    public boolean waiting;
    private int timer;
    /**
     * Holds the sprites loaded for the current step or the intro; finishStep and the end of the
     * intro release it.
     */
    private final ResourceQueue group = new ResourceQueue(Game.globals.textures);

    public Tutorial()
    {
        this.reset();
    }

    /**
     * Loads into the group of the global tutorial instance, not this one's.
     */
    private static void loadSprite(int id)
    {
        Game.globals.atlas.loadLevel(id, Game.globals.tutorial.group);
    }

    public final void begin()
    {
        this.showing = true;
        RenderState.holdPlay();
    }

    @Override
    public final void update(float delta, Game parent)
    {
        // While disabled, update neither draws nor handles input.
        if (this.enabled)
        {
            if (this.waiting)
            {
                // The intro ends when the screen state becomes 1 or a touch is released; state 3
                // only stops the drawing.
                if (Game.globals.screen.getScreenState() != 1 && !Game.globals.input.getTouchState().isReleased())
                {
                    if (Game.globals.screen.getScreenState() != 3)
                    {
                        if (this.timer > 0)
                        {
                            --this.timer;
                        }

                        SpriteDrawer.setLayer(8012);
                        SpriteDrawer.drawSpriteScaled(57, 0, Game.globals.screen.leftButtonRect.centerX(), Game.globals.screen.leftButtonRect.centerY(), 36, ViewCamera.pixelScale);

                        if (RenderState.world == 1)
                        {
                            SpriteDrawer.drawSpriteScaled(38, 0, ViewCamera.viewCenterX, ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);
                        }

                    }
                }
                else
                {
                    Game.globals.tutorial.group.release();
                    this.waiting = false;
                }
            }
            else
            {
                // Screen state 3 suspends drawing and input, but the step stays showing.
                if (this.showing && Game.globals.screen.getScreenState() != 3)
                {
                    // Play is held again on every update while a step shows; finishStep releases
                    // it.
                    RenderState.holdPlay();
                    TouchState touch = Game.globals.input.getTouchState();
                    SpriteDrawer.setLayer(8012);
                    // A step of -1, as after reset or begin with no step chosen, matches no case,
                    // so only super.update runs.
                    switch (this.step)
                    {
                        // Nothing in update finishes steps 1 and 2; they have no tap box.
                        case 1:
                            SpriteDrawer.drawSpriteScaled(48, 1, Game.globals.screen.leftButtonRect.centerX(), Game.globals.screen.leftButtonRect.bottom, 36, ViewCamera.pixelScale);
                            break;

                        case 2:
                            float centerX = Game.globals.screen.topRect.centerX();
                            float bottom = Game.globals.screen.topRect.bottom;
                            SpriteDrawer.drawSpriteScaled(48, 3, ViewCamera.viewCenterX, ViewCamera.viewTop, 33, ViewCamera.pixelScale);

                            // The extra pointer is drawn only while getSelectedMode() returns a
                            // negative value.
                            if (Game.globals.touchController.getSelectedMode() < 0)
                            {
                                SpriteDrawer.drawSpriteScaled(48, 2, centerX, bottom, 36, ViewCamera.pixelScale);
                            }

                            break;

                        case 0:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                            SpriteDrawer.drawSpriteScaled(this.spriteId, this.spriteFrame, ViewCamera.viewCenterX, ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);

                            // For the first 20 calls only the hint is drawn, and the box stays
                            // inert.
                            if (this.delay > 0)
                            {
                                --this.delay;
                            }
                            else
                            {
                                // Frame 0 of sprite 6 shows the box as pressed and frame 1 as
                                // idle.
                                if (touch.isHeldIn(this.target))
                                {
                                    SpriteDrawer.drawSpriteRect(6, 0, this.target);
                                    tapped = true;
                                }
                                else
                                {
                                    SpriteDrawer.drawSpriteRect(6, 1, this.target);
                                }

                                // A press that started outside but moved into the box still
                                // counts, because tapped is set on any frame the touch is held
                                // inside.
                                if (touch.isReleasedIn(this.target) && tapped)
                                {
                                    tapped = false;
                                    // These steps clear the input's touch state before finishing;
                                    // step 12 below does not.
                                    Game.globals.input.resetTouch();
                                    this.finishStep();
                                }
                            }

                            break;

                        case 12:
                            // Step 12 anchors its hint at the tap box's center and bottom edge
                            // instead of the view center.
                            SpriteDrawer.drawSpriteScaled(this.spriteId, this.spriteFrame, this.target.centerX(), this.target.bottom, 33, ViewCamera.pixelScale);

                            if (this.delay > 0)
                            {
                                --this.delay;
                            }
                            else
                            {
                                if (touch.isHeldIn(this.target))
                                {
                                    SpriteDrawer.drawSpriteRect(6, 0, this.target);
                                    tapped = true;
                                }
                                else
                                {
                                    SpriteDrawer.drawSpriteRect(6, 1, this.target);
                                }

                                if (touch.isReleasedIn(this.target) && tapped)
                                {
                                    tapped = false;
                                    this.finishStep();
                                }
                            }

                            break;

                        case 18:
                            SpriteDrawer.drawSpriteScaled(47, 0, ViewCamera.viewLeft + 20.0F * ViewCamera.pixelScale, ViewCamera.viewBottom - 19.0F * ViewCamera.pixelScale, 20, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 1, ViewCamera.viewLeft + 20.0F * ViewCamera.pixelScale, ViewCamera.viewBottom - 60.0F * ViewCamera.pixelScale, 20, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 2, ViewCamera.viewLeft, ViewCamera.viewBottom - 100.0F * ViewCamera.pixelScale, 20, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 3, ViewCamera.viewRight, ViewCamera.viewBottom - 60.0F * ViewCamera.pixelScale, 24, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 4, ViewCamera.viewLeft + 15.0F * ViewCamera.pixelScale, ViewCamera.viewTop + 20.0F * ViewCamera.pixelScale, 36, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 5, ViewCamera.viewRight, Game.globals.screen.backRect.centerY(), 40, ViewCamera.pixelScale);

                            // Hint frame 6 is drawn only on displays at least 480 pixels wide.
                            if (Display.width >= 480)
                            {
                                SpriteDrawer.drawSpriteScaled(47, 6, Game.globals.screen.settingsRect.left, Game.globals.screen.settingsRect.centerY(), 40, ViewCamera.pixelScale);
                            }

                            SpriteDrawer.drawSpriteScaled(47, 7, Game.globals.screen.menuRect.left, Game.globals.screen.menuRect.centerY(), 40, ViewCamera.pixelScale);
                            SpriteDrawer.drawSpriteScaled(47, 8, Game.globals.screen.menuRect.left, ViewCamera.viewTop, 40, ViewCamera.pixelScale);

                            if (this.delay > 0)
                            {
                                --this.delay;
                            }
                            else if (touch.isReleased())
                            {
                                this.finishStep();
                            }
                    }

                    super.update(delta, parent);
                }

            }
        }
    }

    public final void startStep(int newStep)
    {
        // A step runs only while its pending flag is set. In world 1 only steps 14 and 19 can
        // start.
        if (this.pending[newStep] && (RenderState.world != 1 || newStep == 14 || newStep == 19))
        {
            this.showing = true;
            this.step    = newStep;
            LevelData[] atlases = Game.globals.atlas.getLevels();
            switch (this.step)
            {
                case 0:
                    loadSprite(48);
                    // Assumes the first entity is a Pig: a different type throws
                    // ClassCastException and an empty list throws IndexOutOfBoundsException.
                    float x = ((Pig)Game.globals.entities.getEntities().get(0)).getPosition().x;
                    float y = ((Pig)Game.globals.entities.getEntities().get(0)).getPosition().y;
                    x = TileGrid.worldToIsoX(x);
                    y = TileGrid.worldToIsoY(y);
                    // The scroll starts from zero, so the pig ends near the top right of the view.
                    ViewCamera.scrollX = 0.0F;
                    ViewCamera.scrollY = 0.0F;
                    // The screen offset is divided by zoom to turn it into scroll units. For
                    // example, with viewRight 800, viewWidth 800, x 300 and zoom 2, the offset is
                    // 800 - 80 - 300 = 420 and scrollX becomes -210.
                    ViewCamera.scrollX -= (ViewCamera.viewRight - ViewCamera.viewWidth / 10.0F - x) / ViewCamera.zoom;
                    ViewCamera.scrollY -= (ViewCamera.viewBottom - ViewCamera.viewHeight / 5.0F - y) / ViewCamera.zoom;
                    // The label sits one atlas-4 cell-14 width from the left edge and one cell
                    // height above the bottom; step 12 uses twice that height.
                    x = ViewCamera.viewLeft + atlases[4].cells[14].width * ViewCamera.pixelScale;
                    y = ViewCamera.viewBottom - atlases[4].cells[14].height * ViewCamera.pixelScale;
                    this.add(Game.globals.factory.spawnLabel(x, y, false, false));
                    this.spriteId    = 48;
                    this.spriteFrame = 0;
                    break;

                // Steps 1 and 2 set no sprite, and the second switch gives them no box or delay.
                case 1:
                    loadSprite(48);
                    ViewCamera.scrollX = 0.0F;
                    ViewCamera.scrollY = 0.0F;
                    break;

                case 2:
                    loadSprite(48);
                    break;

                case 3:
                    loadSprite(48);
                    this.spriteId    = 48;
                    this.spriteFrame = 4;
                    break;

                case 4:
                    loadSprite(48);
                    x = Game.globals.screen.backRect.left;
                    y = Game.globals.screen.backRect.top;
                    this.add(Game.globals.factory.spawnLabel(x, y, true, false));
                    this.spriteId    = 48;
                    this.spriteFrame = 5;
                    break;

                case 5:
                    loadSprite(49);
                    this.spriteId    = 49;
                    this.spriteFrame = 0;
                    break;

                case 6:
                    loadSprite(50);
                    this.spriteId    = 50;
                    this.spriteFrame = 0;
                    break;

                case 7:
                    loadSprite(51);
                    this.spriteId    = 51;
                    this.spriteFrame = 0;
                    break;

                case 8:
                    loadSprite(52);
                    this.spriteId    = 52;
                    this.spriteFrame = 0;
                    break;

                case 9:
                    loadSprite(53);
                    this.spriteId    = 53;
                    this.spriteFrame = 0;
                    break;

                case 10:
                    loadSprite(54);
                    this.spriteId    = 54;
                    this.spriteFrame = 0;
                    break;

                case 11:
                    loadSprite(54);
                    this.spriteId    = 54;
                    this.spriteFrame = 1;
                    break;

                case 12:
                    loadSprite(55);
                    x = ViewCamera.viewLeft + atlases[4].cells[14].width * ViewCamera.pixelScale;
                    y = ViewCamera.viewBottom - atlases[4].cells[14].height * ViewCamera.pixelScale * 2.0F;
                    this.add(Game.globals.factory.spawnLabel(x, y, false, false));
                    this.spriteId    = 55;
                    this.spriteFrame = 0;
                    break;

                case 13:
                    loadSprite(56);
                    x = Game.globals.screen.upgradeRect.centerX();
                    y = Game.globals.screen.upgradeRect.bottom;
                    this.add(Game.globals.factory.spawnLabel(x, y, true, true));
                    this.spriteId    = 56;
                    this.spriteFrame = 0;
                    break;

                case 14:
                    loadSprite(58);
                    this.spriteId    = 58;
                    this.spriteFrame = 0;
                    break;

                case 15:
                    loadSprite(59);
                    this.spriteId    = 59;
                    this.spriteFrame = 0;
                    break;

                case 16:
                    loadSprite(60);
                    this.spriteId    = 60;
                    this.spriteFrame = 0;
                    break;

                case 17:
                    loadSprite(61);
                    this.spriteId    = 61;
                    this.spriteFrame = 0;
                    break;

                case 19:
                    loadSprite(62);
                    this.spriteId    = 62;
                    this.spriteFrame = 0;
                    break;

                case 20:
                    loadSprite(63);
                    this.spriteId    = 63;
                    this.spriteFrame = 0;
                    break;

                case 21:
                    loadSprite(64);
                    this.spriteId    = 64;
                    this.spriteFrame = 0;
                    break;

                case 22:
                    loadSprite(65);
                    this.spriteId    = 65;
                    this.spriteFrame = 0;
                    break;

                case 23:
                    loadSprite(66);
                    this.spriteId    = 66;
                    this.spriteFrame = 0;
                    break;

                case 24:
                    loadSprite(67);
                    this.spriteId    = 67;
                    this.spriteFrame = 0;
                    break;

                case 25:
                    loadSprite(68);
                    this.spriteId    = 68;
                    this.spriteFrame = 0;
                    break;

                case 26:
                    loadSprite(69);
                    this.spriteId    = 69;
                    this.spriteFrame = 0;
                    break;

                case 27:
                    loadSprite(70);
                    this.spriteId    = 70;
                    this.spriteFrame = 0;
                    break;

                case 28:
                    loadSprite(71);
                    this.spriteId    = 71;
                    this.spriteFrame = 0;
                    break;

                case 29:
                    loadSprite(72);
                    this.spriteId    = 72;
                    this.spriteFrame = 0;
            }

            // The tap box is centered on the view horizontally, and its bottom edge lies half the
            // hint sprite's height above the view center.
            switch (this.step)
            {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                    this.delay = 20;
                    float x = ViewCamera.viewCenterX;
                    float y = ViewCamera.viewCenterY - atlases[this.spriteId].cells[this.spriteFrame].height * ViewCamera.pixelScale / 2.0F;
                    float boxWidth = atlases[6].cells[0].width * ViewCamera.pixelScale;
                    float boxHeight = atlases[6].cells[0].height * ViewCamera.pixelScale;
                    // If the box would extend above 0, its bottom moves down to boxHeight so its
                    // top rests at 0. For example, with a center of 240, a sprite height of 400
                    // and a box height of 60, y is 40, so it becomes 60 and the box spans 0 to 60.
                    if (y - boxHeight < 0.0F)
                    {
                        y = boxHeight;
                    }

                    this.target.set(x - boxWidth / 2.0F, y - boxHeight, x + boxWidth / 2.0F, y);
                    break;

                case 18:
                    // Step 18 loads its sprite here because the first switch has no case for it.
                    loadSprite(47);
                    this.delay = 20;
                    this.target.set(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
            }

            // The flag is cleared only in memory here. It is persisted in finishStep, so a step
            // left unfinished shows again after the next reset.
            this.pending[newStep] = false;
            RenderState.holdPlay();
        }
    }

    /**
     * Starts step 13 directly, without startStep's world check, and also selects the pig and sets
     * screen state 2.
     */
    public final void beginCarry(Pig pig)
    {
        if (this.pending[13])
        {
            loadSprite(56);
            this.showing = true;
            this.step    = 13;
            float x = Game.globals.screen.upgradeRect.centerX();
            float y = Game.globals.screen.upgradeRect.bottom;
            this.add(Game.globals.factory.spawnLabel(x, y, true, true));
            this.spriteId    = 56;
            this.spriteFrame = 0;
            LevelData[] atlases = Game.globals.atlas.getLevels();
            this.delay = 20;
            x          = ViewCamera.viewCenterX;
            y          = ViewCamera.viewCenterY - atlases[this.spriteId].cells[this.spriteFrame].height * ViewCamera.pixelScale / 2.0F;
            float boxWidth = atlases[6].cells[0].width * ViewCamera.pixelScale;
            float boxHeight = atlases[6].cells[0].height * ViewCamera.pixelScale;
            // The same tap-box placement that startStep computes for step 13.
            this.target.set(x - boxWidth / 2.0F, y - boxHeight, x + boxWidth / 2.0F, y);
            Game.selectedPig = pig;
            Game.globals.screen.setScreenState(2);
            this.pending[13] = false;
            RenderState.holdPlay();
        }
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public final void reset()
    {
        this.showing = false;
        this.step    = -1;
        this.delay   = 0;
        this.ready   = true;
        this.waiting = false;
        SharedPreferences prefs = GP.instance.getSharedPreferences("tutorial", 0);

        // A missing key reads as true, so on a fresh install every step is pending.
        for (int i = 0; i < this.pending.length; ++i)
        {
            boolean[] flags = this.pending;
            StringBuilder key = new StringBuilder();
            flags[i] = prefs.getBoolean(key.append("t").append(i).toString(), true);
        }

        this.detachAll();
    }

    public final boolean isStepActive(int step)
    {
        return this.showing && this.step == step;
    }

    /**
     * Must run after a step has started: it saves this.step as the finished index, and at -1 the
     * key would be "t-1".
     */
    public final void finishStep()
    {
        int finished = this.step;
        this.showing = false;
        finished     = this.step;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("tutorial", 0).edit();
        StringBuilder key = new StringBuilder();
        // Saved under the same "t" + index key that reset reads; false marks the step as done
        // for later loads.
        editor.putBoolean(key.append("t").append(finished).toString(), false);
        editor.commit();
        this.detachAll();
        this.step = -1;
        RenderState.releaseHold();
        Game.globals.tutorial.group.release();

        // The next step starts only if it is still pending and passes startStep's world check: 0
        // leads to 1, 18 to 0, and 20 to 21.
        if (finished == 0)
        {
            this.startStep(1);
        }
        else if (finished == 18)
        {
            this.startStep(0);
        }
        else if (finished == 20)
        {
            this.startStep(21);
        }

    }

    public final boolean isPending(int index)
    {
        return this.pending[index];
    }

    public final boolean isActive()
    {
        return this.showing;
    }

    /**
     * Runs only once per load, because ready is set false here and only reset sets it back to
     * true.
     */
    public final void startIntro()
    {
        if (this.ready)
        {
            loadSprite(57);
            this.ready = false;
            this.waiting = true;
            // Set to 160 and counted down by the intro's update calls.
            this.timer   = 160;
        }
    }
}
