/*
 * Groups one wave's lanes with the wave's start timer and its count of unresolved pigs.
 * LevelManager counts currentCount down and adds the wave as a child; update then ticks every lane
 * each frame, and when pendingCount reaches zero the wave removes itself, first saving to file at
 * mode-1 checkpoints. Waves are filled from an asset, from a save or by generation in spawn, and
 * reset restores the timer, the count and the lanes.
 */
package net.brironix.app.greedypigs.full.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.util.RandomUtil;

public final class PigWave extends Game
{

    /**
     * Frames left before the wave starts; totalCount holds the starting value that reset and save
     * use.
     */
    public int currentCount;
    public int levelIndex;
    public LevelManager level;
    /**
     * Pigs not yet resolved: it starts at spawnTotal, tickDown lowers it and addPending raises it.
     */
    private int pendingCount;
    public ArrayList spawners;
    /**
     * Set by LevelManager.reset; when true, reset gives one random lane a target pig.
     */
    public boolean randomSpawn = false;
    private int spawnTotal;
    public int totalCount;

    public PigWave(LevelManager levelmanager)
    {
        level = levelmanager;
    }

    public final void addPending()
    {
        pendingCount = 1 + pendingCount;
    }

    public final void load(int i, DataInputStream datainputstream)
    {
        try
        {
            // Asset layout: countdown, lane count, then the lanes. The summed lane lengths are
            // also added to the manager's bonus total.
            spawnTotal = 0;
            levelIndex = i;
            currentCount = datainputstream.readInt();
            totalCount = currentCount;
            int j = datainputstream.readInt();
            spawners = new ArrayList(j);
            for(int k = 0; k < j; k++)
            {
                PigLane piglane = new PigLane(this);
                piglane.load(datainputstream);
                spawners.add(piglane);
                spawnTotal = spawnTotal + piglane.getLength();
            }

            level.addBonus(spawnTotal);
            pendingCount = spawnTotal;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public final void loadLevel(DataInputStream datainputstream, int i)
    {
        try
        {
            levelIndex = i;
            // Save layout: pig total, countdown, lane count, then the lanes. Nothing is added to
            // the manager's bonus here.
            spawnTotal = datainputstream.readInt();
            pendingCount = spawnTotal;
            currentCount = datainputstream.readInt();
            totalCount = currentCount;
            int j = datainputstream.readInt();
            spawners = new ArrayList(j);
            for(int k = 0; k < j; k++)
            {
                PigLane piglane = new PigLane(this);
                piglane.loadPattern(datainputstream);
                spawners.add(piglane);
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void reset()
    {
        currentCount = totalCount;
        pendingCount = spawnTotal;
        for(PigLane piglane : (ArrayList<PigLane>)spawners)
            piglane.reset();
        if(randomSpawn)
        {
            // Runs after the lane resets, since a lane reset clears its target.
            int i = RandomUtil.randomInt(0, spawners.size());
            ((PigLane)spawners.get(i)).randomizeTarget();
        }
    }

    public final void save(DataOutputStream dataoutputstream)
    {
        try
        {
            dataoutputstream.writeInt(spawnTotal);
            dataoutputstream.writeInt(totalCount);
            dataoutputstream.writeInt(spawners.size());
            for(int i = 0; i < spawners.size(); i++)
                ((PigLane)spawners.get(i)).save(dataoutputstream);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final int spawn(int i, int j)
    {
        byte lanesBuilt = 0;
        spawnTotal = 0;
        levelIndex = i;
        // Every tenth wave is a single-pig wave
        boolean bossWave;
        // (1 + i) % 10 == 0 picks out indexes 9, 19, 29 and so on.
        if((1 + i) % 10 == 0 && i != 0)
            bossWave = true;
        else
            bossWave = false;
        int k = i / 10;
        int l = RandomUtil.randomInt(i, i + 5);
        // Example i = 25: 25 / 10 is 2, plus a draw starting at 25, say 27, gives level 29. The
        // first three waves simply use their index.
        int pigLevel = k + l;
        if(i < 3)
            pigLevel = i;
        int pigCount;
        if(bossWave)
            pigCount = 1;
        else
            pigCount = RandomUtil.randomInt(10, 30);
        int gap = RandomUtil.randomInt(24, 42);
        totalCount = j;
        currentCount = j;
        // Returned as the next wave's countdown: 20 pigs with gap 30 give 500 + 600 = 1100 frames.
        int nextCountdown = 500 + pigCount * gap;
        spawners = new ArrayList(1);
        // The loop builds exactly one lane: the first pass adds it, and the second records the
        // total and returns.
        do
        {
            if(lanesBuilt > 0)
            {
                level.addBonus(spawnTotal);
                pendingCount = spawnTotal;
                return nextCountdown;
            }
            PigLane piglane = new PigLane(this);
            piglane.setup(gap, pigCount, pigLevel, bossWave);
            spawners.add(piglane);
            spawnTotal = spawnTotal + piglane.getLength();
            lanesBuilt++;
        } while(true);
    }

    public final void tickDown()
    {
        pendingCount = -1 + pendingCount;
    }

    @Override
    public final void update(float f, Game parent)
    {
        for(PigLane piglane : (ArrayList<PigLane>)spawners)
            piglane.tick();
        if(pendingCount == 0)
        {
            LevelManager levelmanager = globals.levelManager;
            // currentIndex already points past the wave most recently started, so this fires when
            // the wave before index 10, 20 and so on is done and exactly one child is active.
            if(RenderState.mode == 1 && levelmanager.currentIndex >= 10 && levelmanager.currentIndex % 10 == 0 && levelmanager.getActiveCount() == 1)
            {
                globals.levelManager.saveToFile();
                globals.screen.showCheckpoint(levelmanager.currentIndex);
            }
            levelmanager.remove(this);
        }
    }
}
