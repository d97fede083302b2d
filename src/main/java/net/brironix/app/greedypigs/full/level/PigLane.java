/*
 * Counts down a lane's start delay, then spawns one pig every pattern[4] ticks until pattern[3]
 * pigs have come out, handing each pig to the factory and to the enemy list. A lane is filled from
 * an asset (load), from the save file (loadPattern) or by generation (setup). reset rewinds the
 * counters and must run before tick, and PigWave.reset calls it for every lane.
 */
package net.brironix.app.greedypigs.full.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.util.RandomUtil;

/**
 * Spawns one lane's pigs. pattern holds five ints: difficulty key, pig type, a pig parameter, pig
 * count and frames between pigs.
 */
public final class PigLane extends Game
{

    /**
     * delay counts down from startDelay before any pig appears; gapCounter counts ticks to the
     * next pig; remaining is the number of pigs still to spawn; targetIndex is the remaining value
     * at which the target pig comes, or -1 for none.
     */
    private int delay;
    private int gapCounter;
    private int pattern[];
    private int remaining;
    public int spawnIndex;
    private int startDelay;
    private int targetIndex;
    public PigWave wave;

    public PigLane(PigWave pigwave)
    {
        wave = pigwave;
    }

    public final int getDelayLeft()
    {
        return delay;
    }

    public final int getLength()
    {
        return pattern[3];
    }

    public final int getPigType()
    {
        return pattern[1];
    }

    public final void load(DataInputStream datainputstream)
    {
        int j = 0;
        try
        {
            // Asset layout: the start delay, then five pattern ints. remaining and gapCounter stay
            // unset until reset runs.
            startDelay = datainputstream.readInt();
            delay = startDelay;
            pattern = new int[5];
            for(; j < pattern.length; j++)
                pattern[j] = datainputstream.readInt();

        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public final void loadPattern(DataInputStream datainputstream)
    {
        int j;
        try
        {
            // The save layout holds the pattern length and ints but no start delay, so a restored
            // lane starts at once.
            startDelay = 0;
            delay = 0;
            pattern = new int[datainputstream.readInt()];
            for(j = 0; j < pattern.length; j++)
                pattern[j] = datainputstream.readInt();

            reset();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void randomizeTarget()
    {
        // Chooses which remaining count marks the target pig. It must follow reset, which sets
        // targetIndex back to -1.
        targetIndex = RandomUtil.randomInt(0, pattern[3]);
    }

    @Override
    public final void reset()
    {
        spawnIndex = 0;
        delay = startDelay;
        remaining = pattern[3];
        gapCounter = pattern[4];
        targetIndex = -1;
    }

    public final void save(DataOutputStream dataoutputstream)
    {
        int j = 0;
        try
        {
            dataoutputstream.writeInt(pattern.length);
            for(; j < pattern.length; j++)
                dataoutputstream.writeInt(pattern[j]);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Sets up a generated lane: gap frames between pigs, count pigs, pigLevel passed on to each
     * pig, and pig type 7 when bossWave is set.
     */
    public final void setup(int gap, int count, int pigLevel, boolean bossWave)
    {
        startDelay = 0;
        delay = 0;
        pattern = new int[5];
        // Generated lanes use key -1 for the start-tile lookup in tick.
        pattern[0] = -1;
        pattern[1] = bossWave ? 7 : RandomUtil.randomInt(0, 7);
        pattern[2] = pigLevel;
        pattern[3] = count;
        pattern[4] = gap;
        reset();
    }

    public final void tick()
    {
        if(delay > 0)
            delay--;
        else
        if(remaining > 0)
        {
            // Example with gap 30 and 3 pigs: after reset gapCounter is 30, so once the delay has
            // run out pigs come on ticks 30, 60 and 90.
            gapCounter = gapCounter - 1;
            if(gapCounter == 0)
            {
                remaining = remaining - 1;
                gapCounter = pattern[4];
                int startTile = globals.tileMap.enemies.get(pattern[0]);
                boolean isTarget;
                // remaining is checked after its decrement. With 3 pigs and targetIndex 1 it goes
                // 2, 1, 0, so the second pig is the target, and -1 never matches.
                if(remaining == targetIndex)
                    isTarget = true;
                else
                    isTarget = false;
                // Each pig gets the next spawn index within this lane and a level-wide id from
                // allocateId.
                Pig pig = globals.factory.spawnEnemy(wave, spawnIndex++, pattern[1], pattern[2], startTile, globals.levelManager.allocateId(), isTarget);
                globals.enemies.add(pig);
                return;
            }
        }
    }
}
