package net.brironix.app.greedypigs.full.hud;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * Pager card for one world. The world comes from index, which only 0 to 2 have an icon for.
 */
final class InfoButton
extends Button
{
    final PigGameScreen screen;

    public InfoButton(PigGameScreen screen, float x, float y)
    {
        super(x, y);
        this.screen = screen;
    }

    private void drawIcon()
    {
        switch(this.index)
        {
        case 0:
            SpriteDrawer.drawSprite(43, 0, this.x, this.y,
                    3,
                    Camera.scale);
            break;
        case 1:
            SpriteDrawer.drawSprite(44, 0, this.x, this.y,
                    3,
                    Camera.scale);
            break;
        case 2:
            SpriteDrawer.drawSprite(45, 0, this.x, this.y,
                    3,
                    Camera.scale);
        }

    }

    @Override
    public final void render()
    {
        // A world counts as unlocked when its first mode-0 level is unlocked.
        if(Game.world.levels.isUnlocked(0, this.index, 0))
        {
            this.drawIcon();
            float iconWidth = Game.world.sprites.getSheet(2).frames[13].width
                    * Camera.scale;
            float iconHeight = Game.world.sprites.getSheet(2).frames[13].height
                    * Camera.scale;
            SpriteDrawer.drawSprite(2, 13, this.x - this.width / 2.0F,
                    this.y + this.height / 2.0F - iconHeight / 2.0F + 10.0F
                    * Camera.scale, 20,
                    Camera.scale);
            int stars = 0;

            for(int level = 0; level < 6; ++level)
            {
                stars += Game.world.levels
                        .getStars(0, this.index, level);
            }

            // Shows the world's star total summed over its 6 levels, followed by the literal text
            // "a18".
            SpriteDrawer.drawText(13, stars + "a" + 18, this.x - this.width
                    / 2.0F + iconWidth, this.y + this.height / 2.0F - iconHeight
                    / 2.0F + 10.0F * Camera.scale - iconHeight / 2.0F, 6);
        }
        else
        {
            this.drawIcon();
            if(!Myandroidmarketbilling.d)
            {
                SpriteDrawer.drawSprite(46, 1, this.x, this.y,
                        3,
                        Camera.scale);
                // This early return also skips the blink countdown below.
                return;
            }

            SpriteDrawer.drawSprite(46, 0, this.x, this.y,
                    3,
                    Camera.scale);
        }

        if(GP.blink)
        {
            // The blink lasts 25 render calls. blinkTicks is shared and advanced by every card
            // rendered, so several visible cards shorten it.
            ++PigGameScreen.blinkTicks;
            if(PigGameScreen.blinkTicks >= 25)
            {
                PigGameScreen.blinkTicks = 0;
                GP.blink = false;
            }
        }

    }

    @Override
    public final void onTouch(float touchX, float touchY)
    {
        if(this.contains(touchX, touchY))
        {
            if(this.index == pager.currentPage)
            {
                if(!pager.isScrolling())
                {
                    RenderState.worldIndex = pager.currentPage;
                    if(Game.world.levels.isUnlocked(0, RenderState.worldIndex, 0))
                    {
                        screen.showPage(2);
                    }
                    else if(RenderState.worldIndex > 0)
                    {
                        GP.instance.billing.d();
                    }
                }
            }
            else if(this.index != pager.targetPage)
            {
                pager.scrollTo(this.index);
            }
        }

    }
}
