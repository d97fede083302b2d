/*
 * Keeps an unlock status and a star count for each of 2 modes, 3 worlds and 6 levels, mirrored in
 * the "level" shared preferences. reset builds both arrays and fills them from the saved keys, so
 * constructing the object loads saved progress. setStatus and setStars each change one entry and
 * commit it at once. unlockNext reads the current mode, world and level from RenderState and
 * raises locked levels to status 1 when the rules allow. Any status above 0 counts as unlocked.
 */
package net.brironix.app.greedypigs.full.hud;

import android.content.SharedPreferences;

import com.android.vending.billing.Myandroidmarketbilling;

import java.lang.reflect.Array;

import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public final class LevelProgress extends Game
{
    /**
     * Indexed [mode][world][level]; 0 is locked, and the code writes 1 or 2 for open levels.
     */
    public int[][][] levelStatus;
    private int[][][] levelStars;

    public LevelProgress()
    {
        this.reset();
    }

    /**
     * There is no bounds check, so an index outside 2, 3 or 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int getStars(int mode, int world, int level)
    {
        return this.levelStars[mode][world][level];
    }

    /**
     * Unlocks the levels of the current world in mode 0 once the world's star total over its six
     * levels reaches each level's threshold in starThresholds; level 5 unlocks level 0 of the next world.
     */
    public final void unlockNext()
    {
        // Only worlds below lastLevel can open a next world, so with 2 worlds 0 and 1 can advance
        // and world 2 never does.
        int lastLevel = 0;

        if (Myandroidmarketbilling.purchased)
        {
            // Without this flag lastLevel stays 0, so level 5 never unlocks a next world.
            lastLevel = 2;
        }

        int level;
        if (RenderState.mode == 0)
        {
            if (RenderState.level != 5)
            {
                int stars = 0;
                for (level = 0; level < 6; ++level)
                {
                    stars += this.levelStars[0][RenderState.world][level];
                }

                for (level = 0; level < 6; ++level)
                {
                    // Only levels still at 0 are raised, so a level already at status 2 is never
                    // lowered to 1. For example, if the six levels hold 7 stars in total and a
                    // threshold is 5, that level opens.
                    if (stars >= GameTables.starThresholds[RenderState.world][level] && this.levelStatus[RenderState.mode][RenderState.world][level] == 0)
                    {
                        this.setStatus(RenderState.mode, RenderState.world, level, 1);
                    }
                }
            }
            else
            {
                if (RenderState.world < lastLevel && RenderState.canAdvance())
                {
                    // The status is set only if it is still 0, so an open level keeps its status.
                    if (this.levelStatus[RenderState.mode][RenderState.world + 1][0] == 0)
                    {
                        this.setStatus(RenderState.mode, RenderState.world + 1, 0, 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The in-memory value changes first, then it is persisted; commit writes synchronously before
     * returning.
     */
    public final void setStatus(int mode, int world, int level, int status)
    {
        this.levelStatus[mode][world][level] = status;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("level", 0).edit();
        StringBuilder key = new StringBuilder();
        // Key format is "level" + mode + "_" + world + "_" + level, for example "level0_1_3",
        // matching loadState.
        key = key.append("level").append(mode).append("_").append(world).append("_");
        editor.putInt(key.append(level).toString(), status);
        editor.commit();
    }

    @Override
    public final void reset()
    {
        // Both arrays are 2 × 3 × 6 and zero-filled before the saved values are read.
        int[] statusDims = new int[] {2, 3, 6};
        this.levelStatus = (int[][][])Array.newInstance(Integer.TYPE, statusDims);
        int[] starDims = new int[] {2, 3, 6};
        this.levelStars = (int[][][])Array.newInstance(Integer.TYPE, starDims);
        SharedPreferences prefs = GP.instance.getSharedPreferences("level", 0);

        for (int mode = 0; mode < 2; ++mode)
        {
            for (int world = 0; world < 3; ++world)
            {
                for (int level = 0; level < 6; ++level)
                {
                    if (mode == 0 && world == 0 && level == 0)
                    {
                        // Level 0 of world 0 in mode 0 defaults to status 2 so a fresh
                        // install has one open level.
                        this.levelStatus[mode][world][level] = prefs.getInt("level" + mode + "_" + world + "_" + level, 2);
                    }
                    else
                    {
                        this.levelStatus[mode][world][level] = prefs.getInt("level" + mode + "_" + world + "_" + level, 0);
                    }

                    // Stars use the "levelstar" prefix that setStars writes, and a missing key
                    // reads as 0.
                    this.levelStars[mode][world][level] = prefs.getInt("levelstar" + mode + "_" + world + "_" + level, 0);
                }
            }
        }

        // A level with stars but status 1 is raised to 2 and saved.
        if (this.levelStars[0][1][0] > 0 && this.levelStatus[0][1][0] == 1)
        {
            this.setStatus(0, 1, 0, 2);
        }

    }

    /**
     * Saved under "levelstar" + mode + "_" + world + "_" + level, the key reset reads back.
     */
    public final void setStars(int mode, int world, int level, int stars)
    {
        this.levelStars[mode][world][level] = stars;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("level", 0).edit();
        StringBuilder key = new StringBuilder();
        editor.putInt(key.append("levelstar").append(mode).append("_").append(world).append("_").append(level).toString(), stars);
        editor.commit();
    }

    /**
     * Status 1 and status 2 both count as unlocked.
     */
    public final boolean isUnlocked(int mode, int world, int level)
    {
        return this.levelStatus[mode][world][level] > 0;
    }
}
