/*
 * Runs the spell effects tied to the selected pig and the totem placements driven by touch. While
 * active, update waits for the touch to be released, then consumes one of two ready flags from the
 * TouchController, checking the radar flag first. The radar flag fires a war storm with a stun
 * blast for variant 0. The mine flag launches the pig, drops a nuke or drops a time warp for
 * variants 0, 1 and 2, each spending a fixed amount from stats. placeTotem and triggerTotem
 * convert the release point to world coordinates and add entities, while spawnPeople and
 * spawnPenalty add floating reward text.
 */
package net.brironix.app.greedypigs.full.hud;

import android.os.Vibrator;

import net.brironix.app.greedypigs.full.ai.ChangeType;
import net.brironix.app.greedypigs.full.ai.PigBehavior;
import net.brironix.app.greedypigs.full.ai.RewardType;
import net.brironix.app.greedypigs.full.ai.SpriteAnimator;
import net.brironix.app.greedypigs.full.control.TouchController;
import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.shop.Prices;
import net.brironix.app.greedypigs.halloween.R;
import net.brironix.app.util.Geometry;

public final class TotemSpell extends Game
{
    /**
     * Loaded on first use by placeTotem or triggerTotem, then kept.
     */
    private SoundHandle totemSound = null;

    private boolean active = false;

    /**
     * Adds a floating +1 people text; with no factory or entity group, nothing is added.
     */
    public static void spawnPeople(float x, float y)
    {
        EntityFactory f = globals.factory;
        EntityGroup eg = globals.entities;

        if((f == null) || (eg == null)) return;

        eg.add(f.spawnFloatingText(x, y, 1, ChangeType.ADD, RewardType.PEOPLE));
    }

    /**
     * Works like spawnPeople, but shows penalty as a money loss.
     */
    public static void spawnPenalty(float x, float y, int penalty)
    {
        EntityFactory f = globals.factory;
        EntityGroup eg = globals.entities;

        if((f == null) || (eg == null)) return;

        eg.add(f.spawnFloatingText(x, y, penalty, ChangeType.MINUS, RewardType.MONEY));
    }

    @Override
    public final void update(float delta, Game parent)
    {
        // An inactive spell leaves both flags set.
        if(!active) return;

        TouchController tc = globals.touchController;
        boolean down  = globals.input.getTouchState().isHeld();
        boolean up    = tc.isRadarReady();
        boolean moved = tc.isMineReady();

        // Neither flag is consumed while the touch is held, so a flag raised during a press is
        // handled on the first update after release.
        if(down) return;

        // Only one branch runs per update, so if both flags are set, the mine flag waits for a
        // later update.
        if(up)
        {
            // Returning here leaves the tap flag set, because clearRadarReady() below is skipped.
            if(selectedPig == null) return;

            // Only variant 0 has a radar effect; for other variants the flag is cleared at no
            // cost.
            switch(selectedPig.getVariant())
            {
                case 0:
                {
                    globals.screen.startLeftTimer();

                    EntityFactory f = globals.factory;
                    EntityGroup eg = globals.entities;
                    if((f != null) && (eg != null))
                    {
                        eg.add(f.spawnWarStorm(selectedPig.getPosition().x, selectedPig.getPosition().y));
                    }

                    ViewCamera camera = Game.camera;
                    if(camera != null)
                    {
                        camera.shake();
                    }

                    Display display = globals.display;

                    if((display != null) && (display.context != null))
                    {
                        // "vibrator" is the value of Context.VIBRATOR_SERVICE, and vibrate(100L)
                        // runs the motor for 100 milliseconds.
                        Vibrator vibrator = (Vibrator) display.context.getSystemService("vibrator");
                        if(vibrator != null)
                        {
                            vibrator.vibrate(100L);
                        }
                    }

                    SpriteAnimator sa = (SpriteAnimator) selectedPig.getComponent(SpriteAnimator.class);
                    if(sa != null)
                    {
                        sa.restart(26);
                    }

                    final Pig pig = selectedPig;
                    if(pig != null)
                    {
                        /*
                         * Stun nearby pigs
                         */
                        ObjectList objectList = globals.enemies.getEntities();

                        // Only the first size() entries of the backing array are read.
                        Object[] obj = objectList.getItems();
                        int len = objectList.size();

                        final float sx = pig.getPosition().x,
                                    sy = pig.getPosition().y;

                        PigBehavior pb;
                        Pig explodePig;
                        float dist;
                        for(int i = 0; i < len; i++)
                        {
                            explodePig = (Pig) obj[i];

                            dist = Geometry.distance(sx, sy, explodePig.getPosition().x, explodePig.getPosition().y);
                            // The radius of 150 is inclusive: a pig 90 across and 120 down is
                            // exactly 150 away and is hit.
                            if(dist <= 150.0f)
                            {
                                pb = (PigBehavior) explodePig.getComponent(PigBehavior.class);
                                if(pb != null)
                                {
                                    // A reward is collected and the pig refreshed only when
                                    // takeDamageRatio reports the effect took.
                                    if(pb.takeDamageRatio(0.3f, 60.0f, EffectType.STUN, EffectKind.INVALID))
                                    {
                                        // The player is paid the pig's value before the pig dies.
                                        globals.stats.addCoins(pb.getValue());

                                        explodePig.die();
                                    }
                                }
                            }
                        }
                    }

                    // The 150 is charged after all the effects have run.
                    globals.stats.trySpend(150.0f);
                }
                break;
            }

            tc.clearRadarReady();
        }
        else
        if(moved)
        {
            if(selectedPig == null) return;

            // Variant 0 costs 100, variant 1 costs 180 and variant 2 costs 200; other variants
            // spend nothing and only clear the flag.
            switch(selectedPig.getVariant())
            {
                case 0:
                {
                    globals.screen.startRightTimer();

                    Pig pig = selectedPig;
                    if(pig != null)
                    {
                        // The state is set to MOVING before the launch animation and the launch
                        // call.
                        pig.setState(Callback.MOVING);

                        SpriteAnimator sa = (SpriteAnimator) selectedPig.getComponent(SpriteAnimator.class);
                        sa.setAnimation(Prices.launchAnimation);

                        selectedPig.launch();
                    }

                    globals.stats.trySpend(100.0f);
                }
                break;

                case 1:
                {
                    globals.screen.startRightTimer();

                    EntityFactory f = globals.factory;
                    EntityGroup eg = globals.entities;
                    if((f != null) && (eg != null))
                    {
                        // The nuke here and the time warp below appear at the view center, not at
                        // the pig.
                        eg.add(f.spawnNuke(ViewCamera.viewCenterX, ViewCamera.viewCenterY));
                    }

                    globals.stats.trySpend(180.0f);
                }
                break;

                case 2:
                {
                    globals.screen.startRightTimer();

                    EntityFactory f = globals.factory;
                    EntityGroup eg = globals.entities;
                    if((f != null) && (eg != null))
                    {
                        eg.add(f.spawnTimeWarp(ViewCamera.viewCenterX, ViewCamera.viewCenterY));
                    }

                    globals.stats.trySpend(200.0f);
                }
                break;
            }

            tc.clearMineReady();
        }
    }

    public final void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Places a type-2 pig as a totem under the touch point. Returns false when the build limit is
     * reached, the factory or entity group is missing, or money is below 110. Otherwise it charges
     * 110, advances the build count and saves progress.
     */
    public final boolean placeTotem(TouchState  ts)
    {
        // The build limit is checked first, so a full limit refuses before any spawning or
        // spending.
        if(globals.stats.buildCount >= globals.stats.buildLimit) return false;

        EntityFactory f = globals.factory;
        EntityGroup eg = globals.entities;
        PlayerStats ps = globals.stats;

        if((f == null) || (eg == null)) return false;

        final float money = 110;
        // Coins must cover the full 110: 109 coins gives -1 and refuses, while 110 gives 0 and
        // goes ahead.
        if((ps.getCoins() - money) < 0.0f) return false;

        float x, y;

        x = TileGrid.isoXToWorld(ts.upPoint.x);
        // 128 / zoom is added to the y of the release point before conversion; at zoom 2 that adds
        // 64.
        y = TileGrid.isoYToWorld(ts.upPoint.y + 128.0f / ViewCamera.zoom);

        // The pig is spawned as variant 2 with the flag false, before any money is taken.
        Pig p = f.spawnTowerVariant(x, y, 2, false);

        ps.trySpend(money);

        // The build count is incremented and saved before the pig is added to the world.
        globals.stats.buildCount++;

        globals.levelManager.saveToFile();
        eg.add(p);

        // The sound is loaded lazily once and shared with triggerTotem.
        if(totemSound == null)
        {
            totemSound = globals.sound.loadSound(R.raw.sfx_totem);
        }

        // The floating texts show the 110 as a money loss at the totem and +1 people 30 units
        // lower in y.
        spawnPenalty(x, y, (int) money);
        spawnPeople(x, y - 30.0f);

        return true;
    }

    /**
     * Spawns a totem effect at the touch point tied to selectedPig, then plays the totem sound and
     * charges 80.
     */
    public final void triggerTotem(TouchState  ts)
    {
        EntityFactory f = globals.factory;
        EntityGroup eg = globals.entities;
        if((f == null) || (eg == null)) return;

        float x, y;

        // Uses the same release-point offset as placeTotem.
        x = TileGrid.isoXToWorld(ts.upPoint.x);
        y = TileGrid.isoYToWorld(ts.upPoint.y + 128.0f / ViewCamera.zoom);

        // selectedPig is passed even when it is null; the null check below guards only the
        // animation.
        eg.add(f.spawnMasterCall(x, y, selectedPig));

        if(totemSound == null)
        {
            totemSound = globals.sound.loadSound(R.raw.sfx_totem);
        }
        globals.sound.playSound(totemSound);

        if(selectedPig != null)
        {
            // The animation restarts at 26 only for an active pig.
            if(selectedPig.isActive())
            {
                SpriteAnimator sa = (SpriteAnimator) selectedPig.getComponent(SpriteAnimator.class);

                if(sa != null)
                {
                    sa.restart(26);
                }
            }
        }

        // Unlike placeTotem, no coin check runs before the 80 is spent, and the timer and cost
        // apply whether or not a pig is selected.
        globals.screen.startLeftTimer();
        globals.stats.trySpend(80.0f);
    }

    @Override
    public void reset()
    {
    }
}
