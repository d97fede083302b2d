/*
 * Each update fills the camera's current view with the BLACK_HALF color on a fixed draw layer; the
 * behavior keeps no state of its own.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public class PlayEffect extends Behavior
{

    /**
     * Left empty because the class has no fields to restore.
     */
    @Override
    public final void reset()
    {

    }

    /**
     * Draws the effect.
     *
     * @param delta time passed
     * @param game current state
     */
    @Override
    public final void update(float delta, Game game)
    {
        // Set first because drawColorRect takes no layer argument.
        SpriteDrawer.setLayer(7001);
        // The edges are read on every call, so the rectangle follows the camera as it moves.
        SpriteDrawer.drawColorRect(ViewCamera.viewLeft,
                                   ViewCamera.viewTop,
                                   ViewCamera.viewRight,
                                   ViewCamera.viewBottom,
                                   DrawableSprite.BLACK_HALF);
    }
}
