/*
 * A Game whose reset does nothing, so it holds no progress.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.core.Game;

public final class BlankProgress extends Game
{
    @Override
    public final void reset() {}
}
