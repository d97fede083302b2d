/*
 * Shows a dimmed full-view overlay with one sprite for ten update calls, then starts the chosen
 * level. setActive(true) arms it and zeroes the counter. Each update while active draws one frame
 * and counts it. The tenth call turns it off and calls startLevel with world * 6 + level from
 * RenderState, so world 2, level 3 starts level 15.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public final class Charge extends Game
{
    public int count = 0;

    /**
     * True from setActive(true) until setActive(false) or reset.
     */
    private boolean ready;

    private boolean active;

    public Charge()
    {
        reset();

        active = false;
    }

    @Override
    public final void update(float delta, Game parent)
    {
        if(active && (count < 10))
        {
            ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);

            SpriteDrawer.setLayer(9300);
            SpriteDrawer.drawFilledRect(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
            SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);

            SpriteDrawer.drawSpriteScaled(7, 0, ViewCamera.viewCenterX, ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);

            count++;
            // setActive(false) runs before startLevel, so isRunning and getReady already return
            // false when the level starts.
            if(count == 10)
            {
                setActive(false);

                GP.renderer.startLevel(RenderState.world * 6 + RenderState.level);
            }
        }
    }

    public final void setActive(boolean active)
    {
        this.active = active;

        if(this.active)
        {
            ready = true;

            count = 0;
        }
        else
        {
            ready = false;
        }
    }

    public final boolean isRunning()
    {
        return active;
    }

    @Override
    public void reset()
    {
        count = 0;
        ready = false;
    }

    public final boolean getReady()
    {
        return ready;
    }
}
