package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.graphics.GraphicsDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * Full-screen overlay drawn for 10 update frames after activation. It then finishes the transition
 * and starts the selected level.
 */
public final class Charge extends Game
{
    public int count = 0;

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
            // Re-fits the camera to the display each frame before drawing the overlay.
            Camera.resize(Display.width, Display.height, false);

            SpriteDrawer.setColor(9300);
            SpriteDrawer.setClip(Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight);
            SpriteDrawer.fillRect(Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight, GraphicsDrawer.shade);

            SpriteDrawer.drawSprite(7, 0, Camera.centerX, Camera.centerY, 3, Camera.scale);

            count++;
            // Fires exactly once per activation, because count stops advancing at 10.
            if(count == 10)
            {
                world.transition.finish();

                // Levels are numbered with 6 per world. For example, world 2, level 3 gives 2*6+3
                // = 15.
                GP.renderer.startLevel(RenderState.worldIndex * 6 + RenderState.levelIndex);
            }
        }
    }

    public final void setActive(boolean active)
    {
        this.active = active;

        // Activating rewinds the count so the 10-frame run starts over, and sets ready.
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

    public final boolean getActive()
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
