/*
 * Draws one world's entry on a pager page and handles taps on it. The button's index picks the
 * world. When that world is unlocked in mode 0, render shows its icon with the star total;
 * otherwise it shows a lock frame that depends on the purchase flag. onTouch sets
 * RenderState.world, then either switches the screen to state 2 or asks billing for a purchase.
 * render also advances the static MenuScreen blink counter shared by all instances.
 */
package net.brironix.app.greedypigs.full.hud;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

final class InfoButton
extends Button
{
    final MenuScreen screen;

    public InfoButton(MenuScreen screen, float x, float y)
    {
        super(x, y);
        this.screen = screen;
    }

    private void drawIcon()
    {
        // Indexes 0 to 2 map to sprite sheets 43, 44 and 45; any other index draws no icon.
        switch(this.index)
        {
        case 0:
            SpriteDrawer.drawSpriteScaled(43, 0, this.x, this.y,
                    3,
                    ViewCamera.pixelScale);
            break;
        case 1:
            SpriteDrawer.drawSpriteScaled(44, 0, this.x, this.y,
                    3,
                    ViewCamera.pixelScale);
            break;
        case 2:
            SpriteDrawer.drawSpriteScaled(45, 0, this.x, this.y,
                    3,
                    ViewCamera.pixelScale);
        }

    }

    @Override
    public final void render()
    {
        if(Game.globals.progress.isUnlocked(0, this.index, 0))
        {
            this.drawIcon();
            float iconWidth = Game.globals.atlas.getLevel(2).cells[13].width
                    * ViewCamera.pixelScale;
            float iconHeight = Game.globals.atlas.getLevel(2).cells[13].height
                    * ViewCamera.pixelScale;
            SpriteDrawer.drawSpriteScaled(2, 13, this.x - this.width / 2.0F,
                    this.y + this.height / 2.0F - iconHeight / 2.0F + 10.0F
                    * ViewCamera.pixelScale, 20,
                    ViewCamera.pixelScale);
            // Sums mode-0 stars over the world's six levels; 2, 3, 0, 1, 0 and 0 stars give 6.
            int stars = 0;

            for(int level = 0; level < 6; ++level)
            {
                stars += Game.globals.progress
                        .getStars(0, this.index, level);
            }

            // The label is the sum followed by the text a18, for example 6a18, drawn just right of
            // the frame-13 sprite.
            SpriteDrawer.drawText(13, stars + "a" + 18, this.x - this.width
                    / 2.0F + iconWidth, this.y + this.height / 2.0F - iconHeight
                    / 2.0F + 10.0F * ViewCamera.pixelScale - iconHeight / 2.0F, 6);
        }
        else
        {
            this.drawIcon();
            if(!Myandroidmarketbilling.purchased)
            {
                SpriteDrawer.drawSpriteScaled(46, 1, this.x, this.y,
                        3,
                        ViewCamera.pixelScale);
                // This return also skips the blink update below.
                return;
            }

            SpriteDrawer.drawSpriteScaled(46, 0, this.x, this.y,
                    3,
                    ViewCamera.pixelScale);
        }

        if(GP.blink)
        {
            // Every InfoButton render that reaches this point counts, and the 25th clears
            // GP.blink.
            ++MenuScreen.blinkTicks;
            if(MenuScreen.blinkTicks >= 25)
            {
                MenuScreen.blinkTicks = 0;
                GP.blink = false;
            }
        }

    }

    @Override
    public final void onTouch(float touchX, float touchY)
    {
        if(this.contains(touchX, touchY))
        {
            if(this.index == pager.selectedIndex)
            {
                if(!pager.isMoving())
                {
                    // pager.selectedIndex equals this button's index here, so the world recorded
                    // is the tapped one.
                    RenderState.world = pager.selectedIndex;
                    if(Game.globals.progress.isUnlocked(0, RenderState.world, 0))
                    {
                        screen.setState(2);
                    }
                    else if(RenderState.world > 0)
                    {
                        GP.instance.billing.requestPurchase();
                    }
                }
            }
            else if(this.index != pager.targetIndex)
            {
                pager.scrollTo(this.index);
            }
        }

    }
}
