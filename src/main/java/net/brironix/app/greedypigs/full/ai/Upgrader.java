/*
 * Drives tower upgrades for three variants, chosen by the owner's variant number: 0 uses the first
 * cost table, 1 the second with a blast radius, and 2 the third with an effect factor. Each update
 * only sets the owner's upgrade flag once its experience reaches the cost for its current level.
 * The public tryUpgrade methods, which update never calls, check both experience and coins. They
 * then apply the next level's stats and animations, deduct both costs, spawn a cannon entity and
 * raise the level by one. The step from level 5 to 6 is capped by maxedTowers against
 * maxedTowerLimit, and level 6 matches no branch, so it is final.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.shop.Prices;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;

public class Upgrader extends Behavior {

    /**
     * On every upgrade primary and tertiary are restarted at the new level, and secondary is
     * switched at the level 2 and level 5 upgrades. All three must be set before a tryUpgrade call
     * succeeds, since they are used without null checks.
     */
    private SpriteAnimator primary;
    private SpriteAnimator secondary;
    private SpriteAnimator tertiary;

    public Upgrader() {
        reset();
        // Runs in the THINK update phase, stored as the enum ordinal.
        phase = UpdatePhase.THINK.ordinal();
    }

    public final void setPrimary(SpriteAnimator primary) {
        this.primary = primary;
    }

    public final SpriteAnimator getPrimary() {
        return primary;
    }

    public final void setSecondary(SpriteAnimator secondary) {
        this.secondary = secondary;
    }

    public final SpriteAnimator getSecondary() {
        return secondary;
    }

    public final SpriteAnimator getTertiary() {
        return tertiary;
    }

    public final void setTertiary(SpriteAnimator tertiary) {
        this.tertiary = tertiary;
    }

    @Override
    public final void reset() {
        // Only the animators are cleared; level, experience and coins live on the Pig and in the
        // game stats.
        primary = null;
        secondary = null;
        tertiary = null;
    }

    @Override
    public final void update(float delta, Game parent) {
        // parent must be a Pig; the cast throws otherwise.
        Pig owner = (Pig) parent;
        // Variants other than 0, 1 and 2 are never flagged for upgrade.
        switch (owner.getVariant()) {
            case 0:
                updateTowerman(owner);
                break;
            case 1:
                updateBomber(owner);
                break;
            case 2:
                updateRocketeer(owner);
                break;
            default: break;
        }
    }

    /**
     * Reads coins and experience into locals, subtracts the level's costs from them, and writes
     * them back only when an upgrade happens. Example: level 0 with 250 experience and 130 coins
     * leaves 50 experience, 10 coins and level 1, with damage 240, range 105 and attack delay 13.
     */
    public final boolean tryUpgradeTowerman(Pig target) {

        int curLevel = target.getLevel();
        float points = Game.globals.stats.getCoins();
        int experience = target.getExperience();
        boolean willUpgrade = false;

        // At level 5 with the maxed count already at its limit, the call returns before anything
        // is checked or changed; other levels skip this check.
        if (curLevel == 5 && Game.globals.stats.maxedTowers >= Game.globals.stats.maxedTowerLimit) {
            return false;
        }

        // Each branch handles one level, so at most one upgrade happens per call even if
        // experience covers several.
        if (curLevel == 0) {
            // Both costs must be met; failing either leaves willUpgrade false and the tower
            // untouched.
            if (experience >= 200 && points >= 120.0f) {
                target.setDamage(240);
                target.setRange(105);
                target.setAttackDelay(13);
                target.setProjectileSpeed(4.0f);
                // primary is restarted with the level being reached: 1 here, up to 6 for the last
                // upgrade.
                primary.restart(1);
                // Scale is the range over 180, so a range of 105 gives about 0.58.
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                // Only the cost is subtracted, so extra experience carries over toward the next
                // level's threshold.
                experience -= 200;
                points -= 120.0f;
            }
        }
        else if (curLevel == 1) {
            if (experience >= 300 && points >= 200.0f) {
                target.setDamage(340);
                target.setRange(110);
                target.setAttackDelay(12);
                target.setProjectileSpeed(4.0f);
                experience -= 300;
                primary.restart(2);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 200.0f;
            }
        }
        else if (curLevel == 2) {
            // Projectile speed rises from 4 to 6 at this upgrade and to 8 at the last.
            if (experience >= 450 && points >= 300.0f) {
                target.setDamage(480);
                target.setRange(115);
                target.setAttackDelay(11);
                target.setProjectileSpeed(6.0f);
                experience -= 450;
                primary.restart(3);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                // Reaching level 3 switches secondary to animation 24 and restarts it with 24.
                secondary.setAnimation(24);
                secondary.restart(24);
                willUpgrade = true;
                points -= 300.0f;
            }
        }
        else if (curLevel == 3) {
            if (experience >= 650 && points >= 420.0f) {
                target.setDamage(620);
                target.setRange(120);
                target.setAttackDelay(10);
                target.setProjectileSpeed(6.0f);
                experience -= 650;
                primary.restart(4);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 420.0f;
            }
        }
        else if (curLevel == 4) {
            if (experience >= 850 && points >= 540.0f) {
                target.setDamage(760);
                target.setRange(125);
                target.setAttackDelay(9);
                target.setProjectileSpeed(6.0f);
                experience -= 850;
                primary.restart(5);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 540.0f;
            }
        }
        else if (curLevel == 5) {
            // The final tier gives damage 900, range 150, attack delay 8 and a tertiary scale of
            // 150 / 180, about 0.83.
            if (experience >= 1000 && points >= 600.0f) {
                target.setDamage(900);
                target.setRange(150);
                target.setAttackDelay(8);
                target.setProjectileSpeed(8.0f);
                experience -= 1000;
                primary.restart(6);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                // The final upgrade uses animation 18 but still restarts with 24, as the level 2
                // upgrade does.
                secondary.setAnimation(18);
                secondary.restart(24);
                // Paired with the decrement in Detonator when a tower above level 5 is removed.
                Game.globals.stats.maxedTowers++;
                // Other level 5 towers lose any flag already set, and the update methods set it
                // again only while maxedTowers stays below the limit. Once the limit is reached,
                // no other tower offers the final upgrade.
                deactivateOthers(target);
                willUpgrade = true;
                points -= 600.0f;
            }
        }

        // In the commit step the cannon is spawned only when the factory and entity group exist,
        // but experience, coins, level and the flag are written either way.
        if (willUpgrade) {
            EntityFactory spawner = Game.globals.factory;
            EntityGroup pool = Game.globals.entities;
            if (spawner != null && pool != null) {
                pool.add(spawner.spawnCannon(target.getPosition().x, target.getPosition().y));
            }
            target.setExperience(experience);
            Game.globals.stats.setCoins(points);
            // Pre-increment stores the next level, so 5 becomes 6.
            target.setLevel(++curLevel);
            // Cleared so the flag stays off until update finds enough experience for the new
            // level.
            target.setUpgradeAvailable(false);
            target.onUpgraded();
        }

        return willUpgrade;
    }

    // clears the upgrade flag on every other level-5 tower
    private static void deactivateOthers(Pig source) {
        // Compares by reference, so source keeps its flag; this is the factory's tower list, which
        // Detonator shrinks when a tower is removed.
        ObjectList towers = Game.globals.factory.getTowers();
        Object[] items = towers.getItems();
        for (int i = 0, count = towers.size(); i < count; i++) {
            Pig target = (Pig) items[i];
            if (target != source && target.getLevel() == 5) {
                target.setUpgradeAvailable(false);
            }
        }
    }

    /**
     * Same steps as tryUpgradeTowerman with the costs for the second tower kind; it also sets blast radius
     * and restarts tertiary instead of setting its scale.
     */
    public final boolean tryUpgradeBomber(Pig target) {
        // Level 0 with 300 experience and 110 coins becomes level 1 with damage 180, range 170,
        // blast radius 40 and attack delay 9.
        int curLevel = target.getLevel();
        float points = Game.globals.stats.getCoins();
        int experience = target.getExperience();
        boolean willUpgrade = false;

        // Same maxed-tower limit check as tryUpgradeTowerman.
        if (curLevel == 5 && Game.globals.stats.maxedTowers >= Game.globals.stats.maxedTowerLimit) {
            return false;
        }

        if (curLevel == 0) {
            if (experience >= 300 && points >= 110.0f) {
                // Stats are written as sums; this one is 148 + 32 = 180.
                target.setDamage(148 + 32);
                target.setRange(160 + 10);
                target.setBlastRadius(32 + 8);
                target.setAttackDelay(7 + 2);
                experience -= 300;
                primary.restart(1);
                // tertiary is restarted with the new level rather than rescaled by range.
                tertiary.restart(1);
                willUpgrade = true;
                points -= 110.0f;
            }
        }
        else if (curLevel == 1) {
            if (experience >= 400 && points >= 190.0f) {
                target.setDamage(212 + 58);
                target.setRange(170 + 10);
                target.setBlastRadius(35 + 5);
                target.setAttackDelay(9);
                experience -= 400;
                primary.restart(2);
                tertiary.restart(2);
                willUpgrade = true;
                points -= 190.0f;
            }
        }
        else if (curLevel == 2) {
            if (experience >= 550 && points >= 280.0f) {
                target.setDamage(293 + 87);
                target.setRange(180 + 10);
                target.setBlastRadius(40 + 10);
                target.setAttackDelay(7);
                experience -= 550;
                points -= 280.0f;
                primary.restart(3);
                tertiary.restart(3);
                // Level 3 for this variant uses animation 25.
                secondary.setAnimation(25);
                secondary.restart(24);
                willUpgrade = true;
            }
        }
        else if (curLevel == 3) {
            if (experience >= 750 && points >= 400.0f) {
                target.setDamage(380 + 110);
                target.setRange(190 + 10);
                target.setBlastRadius(43 + 7);
                target.setAttackDelay(6 + 1);
                experience -= 750;
                primary.restart(4);
                tertiary.restart(4);
                willUpgrade = true;
                points -= 400.0f;
            }
        }
        else if (curLevel == 4) {
            if (experience >= 950 && points >= 520.0f) {
                target.setDamage(490 + 110);
                target.setRange(200 + 10);
                target.setBlastRadius(47 + 3);
                target.setAttackDelay(6 + 1);
                experience -= 950;
                primary.restart(5);
                tertiary.restart(5);
                willUpgrade = true;
                points -= 520.0f;
            }
        }
        else if (curLevel == 5) {
            // The final tier needs 1200 experience and 580 coins and ends with damage 750, range
            // 220, blast radius 60 and attack delay 6.
            if (experience >= 1200 && points >= 580.0f) {
                target.setDamage(600 + 150);
                target.setRange(210 + 10);
                target.setBlastRadius(50 + 10);
                target.setAttackDelay(6);
                experience -= 1200;
                primary.restart(6);
                tertiary.restart(6);
                secondary.setAnimation(19);
                secondary.restart(24);
                // Same count increment and deactivation as the first variant's final upgrade.
                Game.globals.stats.maxedTowers++;
                deactivateOthers(target);
                willUpgrade = true;
                points -= 580.0f;
            }
        }

        if (willUpgrade) {
            EntityFactory spawner = Game.globals.factory;
            EntityGroup pool = Game.globals.entities;
            if (spawner != null && pool != null) {
                pool.add(spawner.spawnCannon(target.getPosition().x, target.getPosition().y));
            }
            target.setExperience(experience);
            Game.globals.stats.setCoins(points);
            target.setLevel(++curLevel);
            target.setUpgradeAvailable(false);
            target.onUpgraded();
        }

        return willUpgrade;
    }

    /**
     * Same steps as tryUpgradeTowerman with the costs for the third tower kind; it also sets an effect
     * factor per level.
     */
    public final boolean tryUpgradeRocketeer(Pig target) {

        // Coin checks compare the float coins with int literals, which Java widens to float. Level
        // 0 with 180 experience and 130 coins becomes level 1 with damage 380, range 140, effect
        // factor 0.4 and a tertiary scale of 140 / 180, about 0.78.
        int curLevel = target.getLevel();
        float points = Game.globals.stats.getCoins();
        int experience = target.getExperience();
        boolean willUpgrade = false;

        // Same maxed-tower limit check as the other two variants.
        if (curLevel == 5 && Game.globals.stats.maxedTowers >= Game.globals.stats.maxedTowerLimit) {
            return false;
        }

        if (curLevel == 0) {
            if (experience >= 180 && points >= 130) {
                target.setDamage(348 + 32);
                target.setRange(160 - 20);
                target.setAttackDelay(11);
                target.setEffectFactor(0.4f);
                experience -= 180;
                primary.restart(1);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 130.0f;
            }
        }
        else if (curLevel == 1) {
            if (experience >= 280 && points >= 210) {
                target.setDamage(470 + 70);
                target.setRange(170 - 20);
                target.setAttackDelay(11 - 1);
                target.setEffectFactor(0.4f);
                experience -= 280;
                primary.restart(2);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 210.0f;
            }
        }
        else if (curLevel == 2) {
            if (experience >= 420 && points >= 320) {
                target.setDamage(644 + 76);
                target.setRange(180 - 20);
                target.setAttackDelay(12 - 3);
                // The effect factor rises from 0.4 to 0.7 at this upgrade and to 0.75 at the last.
                target.setEffectFactor(0.7f);
                experience -= 420;
                primary.restart(3);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                // Level 3 for this variant uses animation 26.
                secondary.setAnimation(26);
                secondary.restart(24);
                willUpgrade = true;
                points -= 320.0f;
            }
        }
        else if (curLevel == 3) {
            if (experience >= 620 && points >= 440) {
                target.setDamage(800 + 100);
                target.setRange(190 - 20);
                target.setAttackDelay(13 - 5);
                target.setEffectFactor(0.7f);
                experience -= 620;
                primary.restart(4);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 440.0f;
            }
        }
        else if (curLevel == 4) {
            if (experience >= 820 && points >= 560) {
                target.setDamage(980 + 100);
                target.setRange(200 - 20);
                target.setAttackDelay(7);
                target.setEffectFactor(0.7f);
                experience -= 820;
                primary.restart(5);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                willUpgrade = true;
                points -= 560.0f;
            }
        }
        else if (curLevel == 5) {
            // The final tier needs 950 experience and 620 coins; it sets damage 900, range 180,
            // attack delay 12 and effect factor 0.75.
            if (experience >= 950 && points >= 620) {
                target.setDamage(900);
                target.setRange(200 - 20);
                target.setAttackDelay(14 - 2);
                target.setEffectFactor(0.75f);
                experience -= 950;
                primary.restart(6);
                float ratio = target.getRange() / 180.0f;
                tertiary.setScale(ratio);
                secondary.setAnimation(20);
                secondary.restart(24);
                // All three variants add to this one shared maxed-tower count.
                Game.globals.stats.maxedTowers++;
                deactivateOthers(target);
                willUpgrade = true;
                points -= 620.0f;
            }
        }

        // Commit step identical to the other two variants.
        if (willUpgrade) {
            EntityFactory spawner = Game.globals.factory;
            EntityGroup pool = Game.globals.entities;
            if (spawner != null && pool != null) {
                pool.add(spawner.spawnCannon(target.getPosition().x, target.getPosition().y));
            }
            target.setExperience(experience);
            Game.globals.stats.setCoins(points);
            target.setLevel(++curLevel);
            target.setUpgradeAvailable(false);
            target.onUpgraded();
        }

        return willUpgrade;
    }

    /**
     * Only ever sets the flag; the tryUpgrade methods and deactivateOthers clear it. The
     * thresholds are the experience costs in tryUpgradeTowerman, and coins are not needed for the
     * flag.
     */
    private void updateTowerman(Pig target) {

        int experience = target.getExperience();
        int curLevel = target.getLevel();

        if (curLevel == 0) {
            if (experience >= 200) {
                target.setUpgradeAvailable(true);
                // At level 0 a tutorial carry also begins when coins strictly exceed the Prices
                // cost for this variant and level. This runs on every update while both conditions
                // hold.
                if (Game.globals.stats.getCoins() > Prices.getUpgradeCost(target.getVariant(), target.getLevel())) {
                    Game.globals.tutorial.beginCarry(target);
                }
            }
        }
        else if (curLevel == 1) {
            if (experience >= 300) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 2) {
            if (experience >= 450) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 3) {
            if (experience >= 650) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 4) {
            if (experience >= 850) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 5) {
            // At level 5 the flag is offered only while the maxed count is under its limit, the
            // same check tryUpgradeTowerman makes.
            if (Game.globals.stats.maxedTowers < Game.globals.stats.maxedTowerLimit) {
                if (experience >= 1000) {
                    target.setUpgradeAvailable(true);
                }
            }
        }
    }

    /**
     * Thresholds match the experience costs in tryUpgradeBomber.
     */
    private void updateBomber(Pig target) {

        int experience = target.getExperience();
        int curLevel = target.getLevel();

        // Unlike the first variant, no tutorial carry starts at level 0.
        if (curLevel == 0) {
            if (experience >= 300) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 1) {
            if (experience >= 400) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 2) {
            if (experience >= 550) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 3) {
            if (experience >= 750) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 4) {
            if (experience >= 950) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 5) {
            // Level 5 uses the same limit check as the first variant.
            if (Game.globals.stats.maxedTowers < Game.globals.stats.maxedTowerLimit) {
                if (experience >= 1200) {
                    target.setUpgradeAvailable(true);
                }
            }
        }
    }

    /**
     * Thresholds match the experience costs in tryUpgradeRocketeer.
     */
    private void updateRocketeer(Pig target) {

        int experience = target.getExperience();
        int curLevel = target.getLevel();

        if (curLevel == 0) {
            if (experience >= 180) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 1) {
            if (experience >= 280) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 2) {
            if (experience >= 420) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 3) {
            if (experience >= 620) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 4) {
            if (experience >= 820) {
                target.setUpgradeAvailable(true);
            }
        }
        else if (curLevel == 5) {
            // Level 5 uses the same limit check as the other two variants.
            if (Game.globals.stats.maxedTowers < Game.globals.stats.maxedTowerLimit) {
                if (experience >= 950) {
                    target.setUpgradeAvailable(true);
                }
            }
        }
    }
}
