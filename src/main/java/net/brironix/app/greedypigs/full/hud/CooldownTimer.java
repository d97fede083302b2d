/*
 * Holds a tick counter that tick() lowers by one per call and that stops at zero; reset clears it
 * along with the elapsed time, and update does no work.
 */
package net.brironix.app.greedypigs.full.hud;

import java.util.Random;

import net.brironix.app.greedypigs.full.core.Game;

public final class CooldownTimer extends Game
{
    private int ticks;

    private float elapsed;

    private boolean enabled = false;

    private float speed = 1.5f;

    private Random random = new Random();

    public CooldownTimer()
    {
        reset();
    }

    /**
     * With ticks at 0 a call leaves it at 0, so it never goes negative.
     */
    public final void tick()
    {
        if(ticks > 0)
        {
            ticks--;
        }
    }

    @Override
    public final void update(float delta, Game parent)
    {
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void reset()
    {
        elapsed = 0.0f;
        ticks = 0;
    }
}
