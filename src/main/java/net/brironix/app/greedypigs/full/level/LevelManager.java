/*
 * Owns the level's waves as child entities of an Actor. A level comes from an asset (loadLevel),
 * from generation (newLevel) or from the save file (loadFromFile), and reset then rewinds every
 * wave and counter. During play, update counts down the next wave's timer each frame and adds that
 * wave as a child once the timer is zero and fewer than two children are active; each PigWave
 * removes itself when its pigs are resolved. saveToFile and loadFromFile share one field order,
 * and a SharedPreferences mark records whether a save exists.
 */
package net.brironix.app.greedypigs.full.level;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.TileTable;
import net.brironix.app.greedypigs.full.ai.SpriteAnimator;
import net.brironix.app.greedypigs.full.core.Actor;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.SoundHandle;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.util.RandomUtil;

/**
 * Drives the wave list, wave countdowns, catch and boss kill statistics, and saving and loading the
 * game state.
 */
public final class LevelManager extends Actor
{

    /**
     * While false, update does nothing; the constructor leaves it false.
     */
    private boolean active;
    private int caught;
    public int currentIndex;
    private int maxCount;
    private int bossKills;
    /**
     * 0 after reset and 1 once play runs; update only acts in phase 1.
     */
    private int phase;
    private int remainingCount;
    public int saveSlot;
    public boolean saved;
    /**
     * Sum of the pig counts added by PigWave.load or PigWave.spawn; reset copies it into maxCount
     * and remainingCount.
     */
    private int scoreBonus;
    private int nextId;
    private SoundHandle waveSound;
    private ArrayList waves;

    public LevelManager()
    {
        super(2);
        saveSlot = -1;
        // waves is still null here, so reset only clears counters and children.
        reset();
        active = false;
        saved = GP.instance.getSharedPreferences("savemark", 0).getBoolean("save", false);
    }

    private void advanceWave()
    {
        if(currentIndex < waves.size())
        {
            ((SpriteAnimator)globals.screen.getComponent(net.brironix.app.greedypigs.full.ai.SpriteAnimator.class)).setSequence(3, true);
            // The countdown is shown in units of 20 frames, so a timer of 200 displays 10.
            globals.screen.showCountdown(((PigWave)waves.get(currentIndex)).currentCount / 20);
            add((PigWave)waves.get(currentIndex));
            // Incremented after add, so currentIndex then names the next wave to start.
            currentIndex++;
            if(waveSound != null)
                globals.sound.playSound(waveSound);
        }
    }

    public final int allocateId()
    {
        int i = nextId;
        nextId = i + 1;
        return i;
    }

    public final void loadLevel(Context context, String assetName)
    {
        try
        {
            // Zeroed first so that the PigWave.load calls below add up to this level's pig count.
            scoreBonus = 0;
            InputStream inputstream = context.getAssets().open(assetName);
            DataInputStream datainputstream = new DataInputStream(inputstream);
            // Asset layout: start coins, lives, wave count, then each wave in the form
            // PigWave.load reads.
            globals.stats.setStartCoins(datainputstream.readInt());
            globals.stats.setLives(datainputstream.readInt());
            int j = datainputstream.readInt();
            waves = new ArrayList(j);
            for(int k = 0; k < j; k++)
            {
                PigWave pigwave = new PigWave(this);
                pigwave.load(k, datainputstream);
                waves.add(pigwave);
            }

            datainputstream.close();
            inputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Runs even after a read error, on whatever waves were built.
        reset();
    }

    public final void setActive(boolean flag)
    {
        active = flag;
    }

    public final void addBonus(int i)
    {
        scoreBonus = i + scoreBonus;
    }

    public final void addCaught()
    {
        caught = 1 + caught;
    }

    public final void bossKilled()
    {
        bossKills = 1 + bossKills;
    }

    public final void addTarget()
    {
        maxCount = 1 + maxCount;
        remainingCount = 1 + remainingCount;
    }

    public final void decrementRemaining()
    {
        remainingCount--;
    }

    public final void advanceIfClear()
    {
        // Starts the next wave without waiting for its countdown once fewer than two children are
        // active.
        if(getActiveCount() < 2)
            advanceWave();
    }

    public final boolean canContinue()
    {
        if(phase != 1)
            return true;
        // In phase 1 the result is false only when fewer than two children are active, a wave is
        // still queued, and that wave is not a mode-1 tenth wave being held while children remain.
        if(getActiveCount() < 2 && currentIndex < waves.size())
        {
            if(RenderState.mode == 1 && currentIndex >= 10 && currentIndex % 10 == 0 && getActiveCount() > 0)
                return true;
        } else
        {
            return true;
        }
        return false;
    }

    public final int getBonus()
    {
        return scoreBonus;
    }

    public final int getCaught()
    {
        return caught;
    }

    public final int getBossKills()
    {
        return bossKills;
    }

    public final float getProgress()
    {
        // With maxCount at 0 the float division gives NaN when caught is 0, and Infinity
        // otherwise.
        return (float)caught / maxCount;
    }

    public final int getRemaining()
    {
        return remainingCount;
    }

    public final PigWave getWave(int i)
    {
        return (PigWave)waves.get(i);
    }

    public final int getWaveCount()
    {
        return waves.size();
    }

    /**
     * Must read fields in exactly the order saveToFile writes them. A save that can't be read is
     * given up: the save mark is cleared and the level is not put into play.
     */
    public final void loadFromFile()
    {
        FileInputStream fileinputstream = null;
        DataInputStream datainputstream;
        int i;
        try
        {
            fileinputstream = new FileInputStream(GP.getSaveFilePath());
            datainputstream = new DataInputStream(fileinputstream);
            RenderState.world = datainputstream.readInt();
            RenderState.level = datainputstream.readInt();
            globals.stats.load(datainputstream);
            globals.factory.loadTowers(datainputstream);
            currentIndex = datainputstream.readInt();
            caught = datainputstream.readInt();
            bossKills = datainputstream.readInt();
            i = datainputstream.readInt();
            waves = new ArrayList(i);
            for(int k = 0; k < i; k++)
            {
                PigWave pigwave = new PigWave(this);
                pigwave.loadLevel(datainputstream, k);
                waves.add(pigwave);
            }

            datainputstream.close();
            fileinputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            saveProgress(false);
            return;
        }
        finally
        {
            try
            {
                if(fileinputstream != null)
                    fileinputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        // A restored game goes straight into phase 1 with the touch controller disabled.
        phase = 1;
        globals.touchController.setEnabled(false);
    }

    public final void newLevel()
    {
        scoreBonus = 0;
        // Start coins come from TileTable by world and level; difficulty 1 gets 200 lives and any
        // other difficulty gets 300.
        globals.stats.setStartCoins(TileTable.tileTable[RenderState.world][RenderState.level]);
        if(RenderState.difficulty == 1)
            globals.stats.setLives(200);
        else
            globals.stats.setLives(300);
        waves = new ArrayList(300);
        // Wave 0 waits 200 frames. Each later wave waits what spawn returned for the wave before
        // it, 500 plus pig count times gap, so 20 pigs spaced 30 frames apart give the next wave
        // 1100.
        int countdown = 200;
        for(int j = 0; j < 300; j++)
        {
            PigWave pigwave = new PigWave(this);
            countdown = pigwave.spawn(j, countdown);
            waves.add(pigwave);
        }

        reset();
    }

    @Override
    public final void reset()
    {
        if(waves != null)
        {
            // One wave in every group of three gets a random target pig
            if(RenderState.mode == 0 && RenderState.world > 2)
            {
                // k is drawn again at the start of each block of three, from i1 up to the block
                // end clipped to the list size. With 7 waves the blocks start at 0, 3 and 6, and
                // the last block holds only wave 6. In other modes and worlds the flags keep their
                // previous values.
                int k = -1;
                int l = waves.size();
                for(int i1 = 0; i1 < l; i1++)
                {
                    if(i1 % 3 == 0)
                        k = RandomUtil.randomInt(i1, Math.min(i1 + 3, l));
                    if(i1 == k)
                        ((PigWave)waves.get(i1)).randomSpawn = true;
                    else
                        ((PigWave)waves.get(i1)).randomSpawn = false;
                }

            }
            // The flags are set before the waves reset because PigWave.reset reads randomSpawn to
            // choose a target lane.
            for(PigWave pigwave : (ArrayList<PigWave>)waves)
                pigwave.reset();

            currentIndex = 0;
        }
        // Clears the child list, so waves still in play are dropped.
        getEntities().clear();
        phase = 0;
        nextId = 0;
        caught = 0;
        bossKills = 0;
        maxCount = scoreBonus;
        remainingCount = scoreBonus;
    }

    public final void saveProgress(boolean flag)
    {
        saved = flag;
        SharedPreferences.Editor editor = GP.instance.getSharedPreferences("savemark", 0).edit();
        editor.putBoolean("save", flag);
        editor.putInt("stage", RenderState.world);
        editor.putInt("level", RenderState.level);
        // commit writes synchronously, and stage and level are stored alongside the flag.
        editor.commit();
    }

    public final void saveToFile()
    {
        File file;
        FileOutputStream fileoutputstream = null;
        DataOutputStream dataoutputstream;
        int i;
        try
        {
            file = new File(GP.getSaveFilePath());
            // The file is deleted and recreated, so the append-mode stream starts from an empty
            // file.
            if(file.exists())
                file.delete();
            file.createNewFile();
            fileoutputstream = new FileOutputStream(file, true);
            dataoutputstream = new DataOutputStream(fileoutputstream);
            dataoutputstream.writeInt(RenderState.world);
            dataoutputstream.writeInt(RenderState.level);
            globals.stats.save(dataoutputstream);
            globals.factory.saveState(dataoutputstream);
            // Each wave writes its starting countdown (totalCount) rather than the time left, so a
            // restored wave waits its full timer.
            i = waves.size();
            dataoutputstream.writeInt(currentIndex);
            dataoutputstream.writeInt(caught);
            dataoutputstream.writeInt(bossKills);
            dataoutputstream.writeInt(i);
            for(int j = 0; j < waves.size(); j++)
                ((PigWave)waves.get(j)).save(dataoutputstream);

            dataoutputstream.close();
            fileoutputstream.close();
            // The save mark is set only after every write has succeeded; a failed save leaves it
            // unchanged.
            saveProgress(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(fileoutputstream != null)
                    fileoutputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
    }

    public final void setWaveSound(SoundHandle soundhandle)
    {
        waveSound = soundhandle;
    }

    public final void startPlaying()
    {
        phase = 1;
    }

    @Override
    public final void update(float f, Game parent)
    {
        if(active)
        {
            switch(phase)
            {
            case 1:
                // Wave timers and children pause while RenderState.isBusy() is true or a tower is
                // being placed.
                if(!RenderState.isBusy() && !globals.touchController.isPlacingTower())
                {
                    SpriteAnimator spriteanimator = (SpriteAnimator)globals.screen.getComponent(net.brironix.app.greedypigs.full.ai.SpriteAnimator.class);
                    if(spriteanimator != null && spriteanimator.getSequenceIndex() == 3 && spriteanimator.isFinished())
                        spriteanimator.setSequence(0, true);
                    if(currentIndex < waves.size())
                    {
                        // In mode 1 the countdown of every tenth wave waits until the field is clear
                        if(((PigWave)waves.get(currentIndex)).currentCount > 0)
                            if(RenderState.mode != 1 || currentIndex < 10 || currentIndex % 10 != 0 || getActiveCount() <= 0)
                                ((PigWave)waves.get(currentIndex)).currentCount = -1 + ((PigWave)waves.get(currentIndex)).currentCount;
                        // A wave whose timer has run out still waits while two or more children
                        // are active.
                        if(((PigWave)waves.get(currentIndex)).currentCount == 0 && getActiveCount() < 2)
                            advanceWave();
                    }
                    super.update(f, this);
                }
                break;

            default:
                break;
            }
        }
    }
}
