package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;

import net.brironix.app.common.Geometry;
import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * One page of six level cells, laid out in 3 columns by 2 rows, for a world in the level pager.
 */
final class CellGrid
extends Button
{
    final PigGameScreen screen;

    float offsetX, offsetY;

    RectF[] cells;

    public CellGrid(PigGameScreen screen, float x, float y,
            float offsetX, float offsetY)
    {
        super(x, y);
        this.screen = screen;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        cells = new RectF[6];

        float centerX = Camera.centerX;
        // The row centre is at 11/20 of screen height on displays at least 480 wide, otherwise at
        // 10/20.
        float rowY = Camera.screenHeight * (Display.width >= 480 ? 11 : 10) / 20.0F;
        float spacingX = width / 3.0F;
        // Rows are spaced 1.5 times the column spacing. With a width of 300, columns are 100 apart
        // and rows 150 apart.
        float spacingY = 1.5F * spacingX;
        // Cell size comes from frame 0 of sprite sheet 2 at the current scale.
        float cellWidth = Game.world.sprites.getSheet(2).frames[0].width * Camera.scale;
        float cellHeight = Game.world.sprites.getSheet(2).frames[0].height * Camera.scale;

        for(int col = 0; col < 3; ++col)
        {
            for(int row = 0; row < 2; ++row)
            {
                float cx = (float)(col - 1) * spacingX + centerX;
                float cy = rowY - spacingY / 2.0F + (float)row * spacingY;
                // The bottom row (row 1) takes indices 0 to 2 and the top row (row 0) takes 3 to
                // 5, so levels count left to right from the bottom.
                cells[(1 - row) * 3 + col] = new RectF(cx - cellWidth / 2.0F,
                        cy - cellHeight / 2.0F, cx + cellWidth / 2.0F,
                        cy + cellHeight / 2.0F);
            }
        }
    }

    @Override
    public final void render()
    {
        LevelProgress progress = Game.world.levels;
        int star;
        // Mode 0 and mode 1 read separate progress planes: states[0] and states[1]. A state of 0,
        // 1 or 2 picks the cell look, and any other value draws nothing.
        if(RenderState.mode == 0)
        {
            int cell;
            for(cell = 0; cell < this.cells.length; ++cell)
            {
                if(progress.states[0][RenderState.worldIndex][cell] == 0)
                {
                    SpriteDrawer.drawSprite(2, 1, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSprite(2, 2, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    // A state-0 cell in mode 0 shows this cell's requirement from GameTables.
                    SpriteDrawer.drawText(20,
                            GameTables.requirements[RenderState.worldIndex][cell] + "",
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3);
                }
                else if(progress.states[0][RenderState.worldIndex][cell] == 1)
                {
                    SpriteDrawer.drawSprite(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSprite(2, 16, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                }
                else if(progress.states[0][RenderState.worldIndex][cell] == 2)
                {
                    SpriteDrawer.drawSprite(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSpriteFitted(17, cell + 1,
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3, width
                                    / 12.0F, height
                                    / 6.0F, false);

                    for(star = 0; star < 3
                            ; ++star)
                    {
                        // Draws up to three stars, spaced a third of the cell width apart, along
                        // the cell's top edge.
                        if(star < progress.getStars(0, RenderState.worldIndex, cell))
                        {
                            SpriteDrawer
                            .drawSprite(2, 14, this.cells[cell]
                                    .centerX()
                                    - this.cells[cell]
                                            .width()
                                    / 3.0F + this.cells[cell]
                                    .width()
                                    / 3.0F * star,
                                    this.cells[cell].top,
                                    17,
                                    Camera.scale);
                        }
                    }

                    int highScore = Game.world.scores.getHighScore(RenderState.worldIndex, cell);
                    // A zero high score is treated as "no score" and is not drawn.
                    if(highScore != 0)
                    {
                        SpriteDrawer.drawText(24, highScore + "",
                                this.cells[cell].centerX()
                                - this.cells[cell]
                                        .width()
                                / 6.0F + 10.0F
                                * Camera.scale,
                                this.cells[cell].top
                                - 40.0F
                                * Camera.scale,
                                3);
                    }
                }
            }
        }
        else if(RenderState.mode == 1)
        {
            for(int cell = 0; cell < this.cells.length; ++cell)
            {
                if(progress.states[1][RenderState.worldIndex][cell] == 0)
                {
                    SpriteDrawer.drawSprite(2, 1, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSprite(2, 18, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                }
                else if(progress.states[1][RenderState.worldIndex][cell] == 1)
                {
                    SpriteDrawer.drawSprite(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSprite(2, 16, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                }
                else if(progress.states[1][RenderState.worldIndex][cell] == 2)
                {
                    SpriteDrawer.drawSprite(2, 0, this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3,
                            Camera.scale);
                    SpriteDrawer.drawSpriteFitted(17, cell + 1,
                            this.cells[cell].centerX(),
                            this.cells[cell].centerY(),
                            3, this.width
                                    / 12.0F, this.height / 6.0F, false);

                    for(star = 0; star < 3
                            ; ++star)
                    {
                        if(star < progress.getStars(1, RenderState.worldIndex, cell))
                        {
                            SpriteDrawer
                            .drawSprite(2, 15, this.cells[cell]
                                    .centerX()
                                    - this.cells[cell]
                                            .width()
                                    / 3.0F + this.cells[cell]
                                    .width()
                                    / 3.0F * star,
                                    this.cells[cell].top,
                                    17,
                                    Camera.scale);
                        }
                    }

                    int reward = Game.world.scores.getReward(RenderState.worldIndex, cell);
                    // A zero reward is not drawn, and neither is its icon.
                    if(reward != 0)
                    {
                        SpriteDrawer.drawText(24, reward + "",
                                this.cells[cell].centerX()
                                - this.cells[cell]
                                        .width()
                                / 6.0F - 10.0F
                                * Camera.scale,
                                this.cells[cell].top
                                - 30.0F
                                * Camera.scale,
                                33);
                        SpriteDrawer.drawSprite(2, 20,
                                this.cells[cell].centerX()
                                + this.cells[cell]
                                        .width()
                                / 4.0F + 10.0F
                                * Camera.scale - 10.0F
                                * Camera.scale,
                                this.cells[cell].top
                                - 30.0F
                                * Camera.scale,
                                17,
                                Camera.scale);
                    }
                }
            }
        }

    }

    @Override
    public final void onTouch(float touchX, float touchY)
    {
        if(this.contains(touchX, touchY))
        {
            // Only the page currently shown accepts cell taps, and only while the pager is not
            // scrolling.
            if(this.index == pager.currentPage)
            {
                if(!pager.isScrolling())
                {
                    for(int cell = 0; cell < this.cells.length; ++cell)
                    {
                        if(Geometry.contains(touchX, touchY,
                                this.cells[cell]))
                        {
                            if(RenderState.mode == 0)
                            {
                                // The level index adds currentPage*6, so it matches Charge's
                                // world*6+level numbering only on page 0.
                                RenderState.levelIndex = cell
                                        + pager.currentPage * 6;
                                // In mode 0, an unlocked level calls upgradeBuilding and a locked
                                // one calls choosePlayer.
                                if(Game.world.levels.isUnlocked(
                                        RenderState.mode,
                                        RenderState.worldIndex,
                                        RenderState.levelIndex))
                                {
                                    screen.upgradeBuilding();
                                    Game.world.menuSounds
                                    .click();
                                }
                                else
                                {
                                    Game.world.menuSounds
                                    .click();
                                    screen.choosePlayer();
                                }
                                return;
                            }
                            else if(RenderState.mode == 1)
                            {
                                RenderState.levelIndex = cell
                                        + pager.currentPage * 6;
                                // A mode-1 cell needs at least one mode-0 star on the same level;
                                // otherwise the tap is swallowed silently.
                                if(Game.world.levels.getStars(
                                        0, RenderState.worldIndex,
                                        RenderState.levelIndex) > 0)
                                {
                                    if(Game.world.progress.unlocked)
                                    {
                                        screen.investPlayer();
                                        Game.world.menuSounds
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
            else if(this.index != pager.targetPage)
            {
                pager.scrollTo(this.index);
            }
        }

    }
}
