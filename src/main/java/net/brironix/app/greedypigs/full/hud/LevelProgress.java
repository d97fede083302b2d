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
    public int[][][] levelStatus;
    private int[][][] levelStars;

    public LevelProgress()
    {
        this.reset();
    }

    public final int getStars(int world, int level, int slot)
    {
        return this.levelStars[world][level][slot];
    }

    /**
     * Unlocks the levels of the current world in mode 0 once the world's star total over its six
     * levels reaches each level's threshold in weightTable; level 5 unlocks level 0 of the next world.
     */
    public final void unlockNext()
    {
        int lastLevel = 0;

        if (Myandroidmarketbilling.purchased)
        {
            // Without this flag lastLevel stays 0, so level 5 never unlocks a next world.
            lastLevel = 2;
        }

        int slot;
        if (RenderState.mode == 0)
        {
            if (RenderState.level != 5)
            {
                int stars = 0;
                for (slot = 0; slot < 6; ++slot)
                {
                    stars += this.levelStars[0][RenderState.world][slot];
                }

                for (slot = 0; slot < 6; ++slot)
                {
                    if (stars >= GameTables.weightTable[RenderState.world][slot] && this.levelStatus[RenderState.mode][RenderState.world][slot] == 0)
                    {
                        this.setStatus(RenderState.mode, RenderState.world, slot, 1);
                    }
                }
            }
            else
            {
                if (RenderState.world < lastLevel && RenderState.canAdvance())
                {
                    if (this.levelStatus[RenderState.mode][RenderState.world + 1][0] == 0)
                    {
                        this.setStatus(RenderState.mode, RenderState.world + 1, 0, 1);
                        return;
                    }
                }
            }
        }
    }

    public final void setStatus(int world, int level, int slot, int status)
    {
        this.levelStatus[world][level][slot] = status;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("level", 0).edit();
        StringBuilder key = new StringBuilder();
        // Key format is "level" + world + "_" + level + "_" + slot, for example "level0_1_3",
        // matching loadState.
        key = key.append("level").append(world).append("_").append(level).append("_");
        editor.putInt(key.append(slot).toString(), status);
        editor.commit();
    }

    @Override
    public final void reset()
    {
        int[] statusDims = new int[] {2, 3, 6};
        this.levelStatus = (int[][][])Array.newInstance(Integer.TYPE, statusDims);
        int[] starDims = new int[] {2, 3, 6};
        this.levelStars = (int[][][])Array.newInstance(Integer.TYPE, starDims);
        SharedPreferences prefs = GP.instance.getSharedPreferences("level", 0);

        for (int world = 0; world < 2; ++world)
        {
            for (int level = 0; level < 3; ++level)
            {
                for (int slot = 0; slot < 6; ++slot)
                {
                    if (world == 0 && level == 0 && slot == 0)
                    {
                        // Slot 0 of the first level of world 0 defaults to status 2 so a fresh
                        // install has one open slot.
                        this.levelStatus[world][level][slot] = prefs.getInt("level" + world + "_" + level + "_" + slot, 2);
                    }
                    else
                    {
                        this.levelStatus[world][level][slot] = prefs.getInt("level" + world + "_" + level + "_" + slot, 0);
                    }

                    this.levelStars[world][level][slot] = prefs.getInt("levelstar" + world + "_" + level + "_" + slot, 0);
                }
            }
        }

        // A slot with stars but status 1 is raised to 2 and saved.
        if (this.levelStars[0][1][0] > 0 && this.levelStatus[0][1][0] == 1)
        {
            this.setStatus(0, 1, 0, 2);
        }

    }

    public final void setStars(int world, int level, int slot, int stars)
    {
        this.levelStars[world][level][slot] = stars;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("level", 0).edit();
        StringBuilder key = new StringBuilder();
        editor.putInt(key.append("levelstar").append(world).append("_").append(level).append("_").append(slot).toString(), stars);
        editor.commit();
    }

    public final boolean isUnlocked(int world, int level, int slot)
    {
        // Any status above 0 counts as unlocked, so both 1 and 2 pass.
        return this.levelStatus[world][level][slot] > 0;
    }
}
