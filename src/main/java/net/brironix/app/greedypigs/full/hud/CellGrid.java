/*
 * Lays out and draws the six level slots of one world page, and turns taps on them into level
 * choices. The constructor works out six rectangles once, in a three-by-two grid around the view
 * center. Each frame, render reads RenderState.mode and RenderState.world and draws every slot
 * from its status in Game.globals.progress. onTouch writes RenderState.level before handing off to
 * the owning MenuScreen or to the store. A page reacts to level taps only when the pager has it
 * selected and at rest; a tap on any other page scrolls the pager to it.
 */
package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.util.Geometry;

final class CellGrid
extends Button
{
    /**
     * Receives the level-tap callbacks made from onTouch.
     */
    final MenuScreen screen;

    float offsetX, offsetY;

    /**
     * Six slot rectangles indexed by level within the world, 0 to 5. render and onTouch both index
     * progress data by the same number, so the order set in the constructor decides which level
     * each slot shows.
     */
    RectF[] cells;

    public CellGrid(MenuScreen screen, float x, float y,
            float offsetX, float offsetY)
    {
        super(x, y);
        this.screen = screen;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        cells = new RectF[6];

        float centerX = ViewCamera.viewCenterX;
        // The midpoint between the two rows sits at 11/20 of the view height when the display is
        // at least 480 wide, and at half the height otherwise; with viewHeight 800 that is 440 or
        // 400.
        float rowY = ViewCamera.viewHeight * (Display.width >= 480 ? 11 : 10) / 20.0F;
        // Columns are a third of the button width apart and rows 1.5 times that, so a 600-wide
        // button gives 200 between columns and 300 between rows.
        float spacingX = width / 3.0F;
        float spacingY = 1.5F * spacingX;
        // Every slot takes its size from frame 0 of sprite sheet 2, scaled by pixelScale; render
        // draws that same frame as the slot background for statuses 1 and 2.
        float cellWidth = Game.globals.atlas.getLevel(2).cells[0].width * ViewCamera.pixelScale;
        float cellHeight = Game.globals.atlas.getLevel(2).cells[0].height * ViewCamera.pixelScale;

        for(int col = 0; col < 3; ++col)
        {
            for(int row = 0; row < 2; ++row)
            {
                // col - 1 places the three columns at -1, 0 and +1 spacings from the view center.
                float cx = (col - 1) * spacingX + centerX;
                // Row 0 lands half a row spacing before rowY and row 1 half a spacing after it.
                float cy = rowY - spacingY / 2.0F + row * spacingY;
                // (1 - row) * 3 + col puts row 1 in slots 0 to 2 and row 0 in slots 3 to 5; column
                // 2 of row 0 becomes slot 5, and column 0 of row 1 becomes slot 0.
                cells[(1 - row) * 3 + col] = new RectF(cx - cellWidth / 2.0F,
                        cy - cellHeight / 2.0F, cx + cellWidth / 2.0F,
                        cy + cellHeight / 2.0F);
            }
        }
    }

    /**
     * A mode other than 0 or 1 draws nothing, and a slot whose status is not 0, 1 or 2 is left
     * blank.
     */
    @Override
    public final void render()
    {
        LevelProgress progress = Game.globals.progress;
        int star;
        if(RenderState.mode == 0)
        {
            int cell;
            for(cell = 0; cell < this.cells.length; ++cell)
            {
                // Status 0 draws frames 1 and 2 at the same center, then prints the threshold
                // GameTables holds for this world and level.
                if(progress.levelStatus[0][RenderState.world][cell] == 0)
                {
                    SpriteDrawer.drawSpriteScaled(2, 1, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawSpriteScaled(2, 2, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawText(20,
                            GameTables.starThresholds[RenderState.world][cell] + "",
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3);
                }
                else if(progress.levelStatus[0][RenderState.world][cell] == 1)
                {
                    // Status 1 draws frame 0 with frame 16 over it, and no number.
                    SpriteDrawer.drawSpriteScaled(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawSpriteScaled(2, 16, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                }
                else if(progress.levelStatus[0][RenderState.world][cell] == 2)
                {
                    // Status 2 draws the slot background, the level number counted from 1, the
                    // earned stars and the stored high score.
                    SpriteDrawer.drawSpriteScaled(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    // cell + 1 shows levels as 1 to 6. The digit size comes from the whole button,
                    // a twelfth of its width and a sixth of its height, not from the slot.
                    SpriteDrawer.drawNumber(17, cell + 1,
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3, width
                                    / 12.0F, height
                                    / 6.0F, false);

                    // Three star positions are tried and only the first getStars of them are
                    // drawn, so 2 stars draws positions 0 and 1.
                    for(star = 0; star < 3
                            ; ++star)
                    {
                        if(star < progress.getStars(0, RenderState.world, cell))
                        {
                            // Star x steps from centerX - width/3 by a third of the slot width,
                            // giving centerX - w/3, centerX and centerX + w/3, all on the slot's
                            // top edge.
                            SpriteDrawer
                            .drawSpriteScaled(2, 14, this.cells[cell]
                                    .centerX()
                                    - this.cells[cell]
                                            .width()
                                    / 3.0F + this.cells[cell]
                                    .width()
                                    / 3.0F * star,
                                    this.cells[cell].top,
                                    17,
                                    ViewCamera.pixelScale);
                        }
                    }

                    int highScore = Game.globals.scoreTracker.getScore(RenderState.world, cell);
                    // A zero high score is skipped, so a cleared level with no stored score shows
                    // no text.
                    if(highScore != 0)
                    {
                        // The score sits a sixth of the slot width left of center plus 10 scaled
                        // pixels, and 40 scaled pixels above the top edge.
                        SpriteDrawer.drawText(24, highScore + "",
                                this.cells[cell].centerX()
                                - this.cells[cell]
                                        .width()
                                / 6.0F + 10.0F
                                * ViewCamera.pixelScale,
                                this.cells[cell].top
                                - 40.0F
                                * ViewCamera.pixelScale,
                                3);
                    }
                }
            }
        }
        else if(RenderState.mode == 1)
        {
            // Mode 1 reads the second status table and follows mode 0 with different frames.
            // Status 0 shows frame 18 in place of the threshold text, stars use frame 15, and a
            // best wave replaces the high score.
            for(int cell = 0; cell < this.cells.length; ++cell)
            {
                if(progress.levelStatus[1][RenderState.world][cell] == 0)
                {
                    SpriteDrawer.drawSpriteScaled(2, 1, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawSpriteScaled(2, 18, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                }
                else if(progress.levelStatus[1][RenderState.world][cell] == 1)
                {
                    SpriteDrawer.drawSpriteScaled(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawSpriteScaled(2, 16, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                }
                else if(progress.levelStatus[1][RenderState.world][cell] == 2)
                {
                    SpriteDrawer.drawSpriteScaled(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            ViewCamera.pixelScale);
                    SpriteDrawer.drawNumber(17, cell + 1,
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3, this.width
                                    / 12.0F, this.height / 6.0F, false);

                    for(star = 0; star < 3
                            ; ++star)
                    {
                        // Stars here come from the mode-1 record, while onTouch opens mode-1 slots
                        // based on mode-0 stars.
                        if(star < progress.getStars(1, RenderState.world, cell))
                        {
                            SpriteDrawer
                            .drawSpriteScaled(2, 15, this.cells[cell]
                                    .centerX()
                                    - this.cells[cell]
                                            .width()
                                    / 3.0F + this.cells[cell]
                                    .width()
                                    / 3.0F * star,
                                    this.cells[cell].top,
                                    17,
                                    ViewCamera.pixelScale);
                        }
                    }

                    int bestWave = Game.globals.scoreTracker.getWave(RenderState.world, cell);
                    // A zero best wave is not drawn, and neither is its icon.
                    if(bestWave != 0)
                    {
                        // The wave text is placed 10 scaled pixels further left and 30 above the
                        // top edge, with anchor 33 instead of 3.
                        SpriteDrawer.drawText(24, bestWave + "",
                                this.cells[cell].centerX()
                                - this.cells[cell]
                                        .width()
                                / 6.0F - 10.0F
                                * ViewCamera.pixelScale,
                                this.cells[cell].top
                                - 30.0F
                                * ViewCamera.pixelScale,
                                33);
                        // The wave icon ends up a quarter of the slot width right of center, on
                        // the same line as the text.
                        SpriteDrawer.drawSpriteScaled(2, 20,
                                this.cells[cell].centerX()
                                + this.cells[cell]
                                        .width()
                                / 4.0F + 10.0F
                                * ViewCamera.pixelScale - 10.0F
                                * ViewCamera.pixelScale,
                                this.cells[cell].top
                                - 30.0F
                                * ViewCamera.pixelScale,
                                17,
                                ViewCamera.pixelScale);
                    }
                }
            }
        }

    }

    /**
     * Acts only on a tap inside the button. On the selected page at rest, the first slot
     * containing the point wins and the method returns; a tap inside the button but between slots
     * does nothing. On any other page it scrolls the pager there, unless that page is already the
     * scroll target.
     */
    @Override
    public final void onTouch(float touchX, float touchY)
    {
        if(this.contains(touchX, touchY))
        {
            if(this.index == pager.selectedIndex)
            {
                if(!pager.isMoving())
                {
                    for(int cell = 0; cell < this.cells.length; ++cell)
                    {
                        if(Geometry.contains(touchX, touchY,
                                this.cells[cell]))
                        {
                            // RenderState.level is set before the unlock check and the callbacks,
                            // so all of them read the tapped slot.
                            if(RenderState.mode == 0)
                            {
                                // The cell is the level within the world, as Charge's
                                // world*6+level numbering takes it.
                                RenderState.level = cell;
                                // In mode 0, an unlocked level calls storyLevelTapped and a locked
                                // one calls lockedLevelTapped.
                                if(Game.globals.progress.isUnlocked(
                                        RenderState.mode,
                                        RenderState.world,
                                        RenderState.level))
                                {
                                    screen.storyLevelTapped();
                                    Game.globals.sound
                                    .click();
                                }
                                else
                                {
                                    Game.globals.sound
                                    .click();
                                    screen.lockedLevelTapped();
                                }
                                // Returning stops at the first matching slot; in a mode other than
                                // 0 or 1 the loop goes on and nothing happens.
                                return;
                            }
                            else if(RenderState.mode == 1)
                            {
                                // In mode 1 the level is recorded even when the tap then does
                                // nothing.
                                RenderState.level = cell;
                                // A mode-1 slot opens only once the same world and level has at
                                // least one mode-0 star; with none, the tap is silent.
                                if(Game.globals.progress.getStars(
                                        0, RenderState.world,
                                        RenderState.level) > 0)
                                {
                                    // Without the purchase flag the store opens instead of the
                                    // level, and no click is played.
                                    if(Myandroidmarketbilling.purchased)
                                    {
                                        screen.waveLevelTapped();
                                        Game.globals.sound
                                        .click();
                                    }
                                    else
                                    {
                                        GP.renderer
                                        .openStore();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
            else if(this.index != pager.targetIndex)
            {
                // Only a page that is neither selected nor the current target calls scrollTo.
                pager.scrollTo(this.index);
            }
        }

    }
}
