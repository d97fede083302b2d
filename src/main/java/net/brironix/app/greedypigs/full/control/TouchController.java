/*
 * Turns the per-frame touch state into game actions: collecting pickups, locking shape targets,
 * building from the build menu, selling, upgrading and dragging a selected pig, placing ability
 * totems and mines, and toggling camera zoom. update reads globals.input once per frame. A press
 * first records what it hit, such as pickups, menu rects or ability buttons. The handler for the
 * current screen state (0 map, 1 build menu, 2 pig selected) then acts, and a release ends the
 * gesture through clearFlags. The shared selectedPig, the screen state and the flags below carry a
 * gesture across frames. The getters expose those flags to other code.
 */
package net.brironix.app.greedypigs.full.control;

import android.graphics.RectF;

import java.util.Random;

import net.brironix.app.greedypigs.full.ai.ChangeType;
import net.brironix.app.greedypigs.full.ai.Missile;
import net.brironix.app.greedypigs.full.ai.PigAnimator;
import net.brironix.app.greedypigs.full.ai.RewardType;
import net.brironix.app.greedypigs.full.ai.Upgrader;
import net.brironix.app.greedypigs.full.shop.Prices;
import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.hud.PigGameScreen;
import net.brironix.app.greedypigs.full.hud.PlayerStats;
import net.brironix.app.greedypigs.full.hud.SoundHandle;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.hud.TotemSpell;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.level2.TileMap;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.util.Geometry;
import net.brironix.app.util.RandomUtil;

public final class TouchController extends Game {
  /**
   * Written each frame while a tower, cannon or mine build mode is pending in screen state 1; the
   * build-menu release handler builds only when it is true.
   */
  private boolean placementValid = false;
  /**
   * Recomputed each held frame while placingRadar is set; true only when the spot is an open tile,
   * within the selected pig's range and not within 40 units of a tower. The state-2 release needs
   * it before triggering the totem.
   */
  private boolean radarActive = false;
  /**
   * Recomputed each held frame while canMine is set; true when the tile is not blocked and no
   * existing MINE's 35-unit square overlaps the spot. The state-2 release needs it before spawning
   * a mine.
   */
  private boolean mineActive = false;
  private boolean unused = false;
  /**
   * Set by the build-menu buttons (tower, cannon, mine) together with selectedMode 0; only one is
   * set per press because the button checks are an if/else chain.
   */
  private boolean placingTower = false;
  private boolean placingCannon = false;
  private boolean placingMine = false;
  /**
   * placingRadar and canMine are set by the left ability button of a pig above level 5:
   * placingRadar for variant 2, canMine for variant 1.
   */
  private boolean placingRadar = false;
  private boolean canMine = false;
  /**
   * True when this press launched at least one pickup; the shape-tap handler then ignores the same
   * touch.
   */
  private boolean hasNearbyPig = false;
  private boolean menuButtonPressed = false;
  private boolean blockedByMenu = false;
  private boolean overlayOpened = false;
  private boolean overRadarArea = false;
  private boolean overMineArea = false;
  private boolean radarReady = false;
  private boolean mineReady = false;
  private boolean draggingPig = false;
  /**
   * -1 means no placement is pending. 0 is set when a build or ability placement starts, and
   * selectModeOne sets 1. Every check below tests only selectedMode >= 0, so both values enable
   * placement.
   */
  private int selectedMode = -1;
  private boolean dragging = false;
  private boolean pigMoved = false;
  /**
   * Selection phase: 0 nothing selected, 1 newly selected or moved by a drag, 2 pressed again on
   * the already selected pig. A release with 2 deselects, so a plain second tap on a pig drops it,
   * while a drag resets it to 1 and keeps the selection.
   */
  private int dragState = 0;
  /**
   * Screen-space (iso) position of the selected pig; a drag moves the pig only once the finger
   * leaves a 64-by-64 box here, and the box follows the pig as it moves.
   */
  private float dragX = 0f;
  private float dragY = 0f;
  /**
   * Last per-frame movement step and heading of a dragged pig, derived from atan2 of the finger
   * direction and the pig's speed.
   */
  private float stepX = 0f;
  private float stepY = 0f;
  private float angle = 0f;
  /**
   * Two selection sounds per pig variant; selectTowerAt picks A or B at random when an inactive
   * tower is pressed. They stay null until the matching setter is called.
   */
  private SoundHandle variant0SoundA = null;
  private SoundHandle variant0SoundB = null;
  private SoundHandle variant1SoundA = null;
  private SoundHandle variant1SoundB = null;
  private SoundHandle variant2SoundA = null;
  private SoundHandle variant2SoundB = null;
  private Random random = new Random();
  /**
   * update does nothing unless this is true or the tutorial is active; it starts false and only
   * setEnabled changes it.
   */
  private boolean enabled;

  public TouchController() {
    super();
    // reset clears every flag and the drag state; enabled is then forced off, so input stays
    // ignored until setEnabled(true).
    reset();
    enabled = false;
  }

  // Returns true when a tower or mastercall lies within 40 units of the point
  private static boolean isNearTower(float inX, float inY) {
    // The list items are cast to Pig without a type check, so every entry of globals.entities must
    // be a Pig.
    ObjectList list = globals.entities.getEntities();
    Object[] items = list.getItems();
    int count = list.size();
    // The input is in screen (iso) coordinates, while entity positions are in world coordinates,
    // so it is converted before measuring.
    float xf = TileGrid.isoXToWorld(inX);
    float yf = TileGrid.isoYToWorld(inY);
    int i = 0;
    while (i < count) {
      Object item = items[i];
      Pig pig = (Pig) item;
      i = i + 1;
      if (pig.getType() == EntityType.TOWER || pig.getType() == EntityType.MASTERCALL) {
        float distance = Geometry.distance(xf, yf, pig.getPosition().x, pig.getPosition().y);
        if (distance <= 40f) {
          return true;
        }
      }
    }
    return false;
  }

  // Selects the tower closest to the point when it is close enough, playing a sound for inactive ones
  private final boolean selectTowerAt(Point point) {
    // These flags were set earlier in the same update when the press landed on an ability button,
    // so that press is not also taken as a tower pick.
    if (overRadarArea || overMineArea) return false;
    float xf = TileGrid.isoXToWorld(point.x);
    float yf = TileGrid.isoYToWorld(point.y);
    ObjectList towers = globals.factory.getTowers();
    Object[] items = towers.getItems();
    int count = towers.size();
    // Linear scan for the nearest tower. If none is closer than the initial 1000 units, bestIdx
    // stays 0 and the first tower is still tested by the box check below.
    int bestIdx = 0;
    float bestDist = 1000f;
    int i = 0;
    while (i < count) {
      Object item = items[i];
      Pig pig = (Pig) item;
      float d = Geometry.distance(xf, yf, pig.getPosition().x, pig.getPosition().y);
      if (d < bestDist) {
        bestIdx = i;
        bestDist = d;
      }
      i = i + 1;
    }
    Pig found = (Pig) items[bestIdx];
    if (found != null) {
      // The nearest tower counts only if the press falls inside the 80-by-80 box Geometry.isInRect
      // builds at its position; otherwise nothing is selected and false is returned.
      if (Geometry.isInRect(xf, yf, found.getPosition().x, found.getPosition().y, 80f, 80f)) {
        if (!found.isActive()) {
          SoundManager sound = globals.sound;
          int variant = found.getVariant();
          // Each of variants 0 to 2 has its own pair of sounds, chosen with nextInt(2) at even
          // odds; any other variant plays nothing.
          if (variant == 0) {
            int roll = random.nextInt(2);
            if (roll == 0) {
              sound.playSound(variant0SoundA);
            } else {
              sound.playSound(variant0SoundB);
            }
          } else if (variant == 1) {
            int roll = random.nextInt(2);
            if (roll == 0) {
              sound.playSound(variant1SoundA);
            } else {
              sound.playSound(variant1SoundB);
            }
          } else if (variant == 2) {
            int roll = random.nextInt(2);
            if (roll == 0) {
              sound.playSound(variant2SoundA);
            } else {
              sound.playSound(variant2SoundB);
            }
          }
        }
        // A second press on the current selection marks dragState 2, so the release deselects it
        // unless a drag follows. A new pick switches the screen to state 2, the selected-pig
        // handler.
        if (selectedPig != null && selectedPig == found) {
          dragState = 2;
        } else {
          selectedPig = found;
          globals.screen.setScreenState(2);
          dragState = 1;
        }
        // The drag anchor is stored in screen coordinates because the drag dead zone is compared
        // against touch.currentPoint.
        dragX = TileGrid.worldToIsoX(found.getPosition().x);
        dragY = TileGrid.worldToIsoY(found.getPosition().y);
        return true;
      }
      return false;
    }
    return false;
  }

  // Returns true if another tower or mastercall overlaps a 32-unit square at the spot
  private static boolean isSpotBlocked(Pig self, float x, float y) {
    // Only towers and mastercalls block. self is skipped so a dragged pig never collides with its
    // own square.
    ObjectList list = globals.entities.getEntities();
    Object[] items = list.getItems();
    int count = list.size();
    int i = 0;
    while (i < count) {
      Object item = items[i];
      Pig pig = (Pig) item;
      i = i + 1;
      if (pig.getType() == EntityType.TOWER || pig.getType() == EntityType.MASTERCALL) {
        if (self != pig) {
          float ox = pig.getPosition().x;
          float oy = pig.getPosition().y;
          // Compares the 32-unit square starting at (x, y) with the 32-unit square at each other
          // tower's position.
          if (Geometry.rectsOverlap(x, x + 32f, y + 32f, y, ox, ox + 32f, oy + 32f, oy)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  // Tries to upgrade the selected pig according to its variant and shows the cost at its position
  private static void applyUpgrade() {
    // With nothing selected or no Upgrader component on the pig, the call does nothing.
    if (selectedPig == null) return;
    Upgrader mgr = (Upgrader) selectedPig.getComponent(Upgrader.class);
    if (mgr == null) return;
    int variant = selectedPig.getVariant();
    boolean upgraded = false;
    // Each variant uses its own upgrade routine. A success that reaches level 6 starts that
    // variant's tutorial step: 15, 16 or 17.
    if (variant == 0) {
      upgraded = mgr.tryUpgradeTowerman(selectedPig);
      if (upgraded && selectedPig.getLevel() == 6) {
        globals.tutorial.startStep(15);
      }
    } else if (variant == 1) {
      upgraded = mgr.tryUpgradeBomber(selectedPig);
      if (upgraded && selectedPig.getLevel() == 6) {
        globals.tutorial.startStep(16);
      }
    } else if (variant == 2) {
      upgraded = mgr.tryUpgradeRocketeer(selectedPig);
      if (upgraded && selectedPig.getLevel() == 6) {
        globals.tutorial.startStep(17);
      }
    }
    if (upgraded) {
      int newLevel = selectedPig.getLevel();
      // The cost shown is looked up with the level index just below the new level; for example, an
      // upgrade to level 4 uses index 3 for that variant.
      int cost = Prices.getUpgradeCost(variant, newLevel - 1);
      float x = selectedPig.getPosition().x;
      float y = selectedPig.getPosition().y;
      TotemSpell spell = globals.totem;
      spell.spawnPenalty(x, y, cost);
      // Level 6 is the top level, since upgrades are only offered below it, so the finished pig is
      // deselected and the map screen returns.
      if (newLevel == 6) {
        selectedPig = null;
        globals.screen.setScreenState(0);
      }
    }
  }

  // Sells the selected pig: refunds coins, shows money and people indicators and deselects it
  private static void sellSelected() {
    // An inactive pig cannot be sold; the call returns without any refund or state change.
    if (selectedPig == null || !selectedPig.isActive()) return;
    // The refund depends on both variant and current level, so a higher-level pig of the same
    // variant may return a different amount.
    int refund = Prices.getRefund(selectedPig.getVariant(), selectedPig.getLevel());
    PlayerStats stats = globals.stats;
    stats.addCoins(refund);
    PlayerStats ps = globals.stats;
    // Selling frees one slot of the build limit, the reverse of the buildCount++ done when a tower or
    // cannon is built; building is allowed only while buildCount < buildLimit.
    ps.buildCount--;
    float x = selectedPig.getPosition().x;
    float y = selectedPig.getPosition().y;
    EntityFactory factory = globals.factory;
    EntityGroup group = globals.entities;
    if (factory != null && group != null) {
      // The floating indicators are spawned only when both the factory and the entity group exist;
      // the coin refund and the buildCount release happen either way.
      Pig pig = factory.spawnFloatingText(x, y, refund, ChangeType.ADD, RewardType.MONEY);
      group.add(pig);
    }
    // The people indicator is drawn 30 units above the money indicator so the two do not overlap.
    float peopleY = y - 30f;
    EntityFactory factory2 = globals.factory;
    EntityGroup group2 = globals.entities;
    if (factory2 != null && group2 != null) {
      Pig pig = factory2.spawnFloatingText(x, peopleY, 1, ChangeType.MINUS, RewardType.PEOPLE);
      group2.add(pig);
    }
    // Setting life to 0 before dropping the reference is what retires the sold pig.
    selectedPig.life = 0;
    selectedPig = null;
    globals.screen.setScreenState(0);
  }

  // Resets placing/waiting flags and the selection mode to idle
  public final void clearFlags() {
    placingTower = false;
    placingCannon = false;
    placingMine = false;
    placingRadar = false;
    canMine = false;
    hasNearbyPig = false;
    menuButtonPressed = false;
    blockedByMenu = false;
    overlayOpened = false;
    overRadarArea = false;
    overMineArea = false;
    radarReady = false;
    mineReady = false;
    draggingPig = false;
    dragging = false;
    pigMoved = false;
    selectedMode = -1;
    placementValid = false;
    radarActive = false;
    mineActive = false;
    unused = false;
  }

  @Override
  public final void update(float delta, Game game) {
    // The tutorial overrides the enabled switch, so scripted tutorial input still runs while
    // normal play input is off.
    if (!enabled && !globals.tutorial.isActive()) return;

    // Touch input is ignored while the renderer is busy or locked
    if (RenderState.isBusy() || RenderState.isLocked()) return;

    TouchState touch = globals.input.getTouchState();
    TileMap tileMap = globals.tileMap;
    PigGameScreen screen = globals.screen;
    float touchX;
    float touchY;

    // Screen state 3 skips the whole press phase, so no pickups, menu presses or ability buttons
    // are recorded there.
    if (touch.isPressed() && screen.getScreenState() != 3) {
      touchX = touch.downPoint.x;
      touchY = touch.downPoint.y;

      if (!globals.tutorial.isActive()) {
        hasNearbyPig = false;
        // Each pickup launched by one press gets a delay 5 larger than the previous (0, 5, 10,
        // ...), so several collected together leave one after another.
        int proximityStagger = 0;
        float worldX = TileGrid.isoXToWorld(touchX);
        float worldY = TileGrid.isoYToWorld(touchY);
        ObjectList pigsList = globals.pickups.getEntities();
        Object[] pigs = pigsList.getItems();
        int pigCount = pigsList.size();
        int i = 0;
        for (; i < pigCount; i++) {
          Pig p = (Pig) pigs[i];
          if (RandomUtil.isNear(worldX, worldY, p.getPosition().x, p.getPosition().y)) {
            Missile missile = (Missile) p.getComponent(Missile.class);
            // Sequence 2 is the launched state; checking it keeps a pickup from being launched
            // twice by repeated presses.
            if (missile.state.getSequenceIndex() != 2) {
              missile.state.restart(2);
              missile.launch(p);
              missile.setDelay(proximityStagger);
              proximityStagger = proximityStagger + 5;
              missile.sprite.setUseOffset(false);
              // The sprite and its trail are moved to layer 8000 with the offset turned off for
              // the flight.
              missile.sprite.setLayer(8000);
              missile.trail.setUseOffset(false);
              missile.trail.setLayer(8000);
              float coinValue = missile.coinValue;
              // The coin value is truncated for the floating text; for example, 12.7 shows as 12.
              int coins = (int) coinValue;
              EntityFactory factory = globals.factory;
              EntityGroup group = globals.entities;
              if (factory != null && group != null) {
                group.add(factory.spawnFloatingText(worldX, worldY, coins, ChangeType.ADD, RewardType.INVALID));
              }
              hasNearbyPig = true;
            }
          }
        }
      }
      if (!globals.tutorial.isActive()) {
        TouchState menuTouch = globals.input.getTouchState();
        PigGameScreen ps2 = globals.screen;
        // menuButtonPressed records a press on the resume, restart or menu rect; later handlers
        // read it to ignore that press on the map.
        menuButtonPressed = menuTouch.isPressedIn(ps2.resumeRect)
          || menuTouch.isPressedIn(ps2.restartRect)
          || menuTouch.isPressedIn(ps2.menuRect);
      }

      // First ability button of a fully upgraded pig
      if (selectedPig != null && selectedPig.isActive() && selectedPig.getLevel() > 5) {
        if (Geometry.isInRect(touchX, touchY, globals.screen.abilityLeftRect.left + 32f, globals.screen.abilityLeftRect.top + 32f, 64f, 64f)) {
          overRadarArea = true;
          // Both the left cooldown timer and affordability are required. radarReady is set for any
          // variant, but only variants 1 and 2 also start a placement (canMine or placingRadar);
          // variant 0 starts none.
          if (globals.screen.isLeftTimerDone() && Prices.canAfford(1, globals.stats.getCoins(), selectedPig.getVariant())) {
            radarReady = true;
            if (selectedPig.getVariant() == 1) {
              canMine = true;
            } else if (selectedPig.getVariant() == 2) {
              placingRadar = true;
            }
          }
        }
      }

      // Second ability button of a fully upgraded pig
      if (selectedPig != null && selectedPig.isActive() && selectedPig.getLevel() > 5) {
        // The right button only records overMineArea and mineReady; other code reads mineReady
        // through isMineReady and clears it with clearMineReady.
        if (Geometry.isInRect(touchX, touchY, globals.screen.abilityRightRect.left + 32f, globals.screen.abilityRightRect.top + 32f, 64f, 64f)) {
          overMineArea = true;
          if (globals.screen.isRightTimerDone() && Prices.canAfford(2, globals.stats.getCoins(), selectedPig.getVariant())) {
            mineReady = true;
          }
        }
      }

      // selectedMode 0 enables the per-frame validity checks for held touches and the placement on
      // release in screen state 2.
      if (canMine || placingRadar) {
        selectedMode = 0;
      }
    }

    // From here on, touchX and touchY hold the release point, not the press point.
    touchX = touch.upPoint.x;
    touchY = touch.upPoint.y;

    // A short tap on a shape toggles the locked target of the player stats
    if (RenderState.mode != 1) {
    TouchState shapeTouch = globals.input.getTouchState();
    PigGameScreen ps = globals.screen;
    if (!shapeTouch.isReleasedIn(PigGameScreen.rightButtonRect)
        && !shapeTouch.isReleasedIn(PigGameScreen.leftButtonRect)
        && !shapeTouch.isReleasedIn(ps.upgradeRect)
        && !shapeTouch.isReleasedIn(ps.sellRect)
        && !shapeTouch.isReleasedIn(ps.sellConfirmRect)
        && !shapeTouch.isReleasedIn(ps.sellCancelRect)
        && !hasNearbyPig
        && !menuButtonPressed
        && !overRadarArea
        && !overMineArea
        && !globals.tutorial.isActive()) {
      // A total travel under 20 units separates a tap from a pan or drag, so moving the camera
      // never toggles a target.
      if (shapeTouch.isReleased() && shapeTouch.getTotalDistance() < 20f) {
        PlayerStats stats = globals.stats;
        Object[] shapeItems = globals.stats.shape.getItems();
        float shapeWorldX = TileGrid.isoXToWorld(touchX);
        float shapeWorldY = TileGrid.isoYToWorld(touchY);
        int shapeIdx = 0;
        for (; shapeIdx < globals.stats.shape.size(); shapeIdx++) {
          Pig shape = (Pig) shapeItems[shapeIdx];
          if (RandomUtil.isNear(shapeWorldX, shapeWorldY, shape.getPosition().x, shape.getPosition().y)) {
            // Tapping the locked target again unlocks it and sets the target marker's life to 0;
            // tapping another shape moves the marker there and keeps the lock.
            if (stats.locked) {
              if (stats.lastTarget == shape) {
                stats.locked = false;
                stats.target.life = 0;
                stats.target = null;
                stats.lastTarget = null;
              } else {
                stats.target.setPosition(shape.getPosition());
                stats.lastTarget = shape;
              }
            } else {
              stats.lockTarget(shape);
            }
          }
        }
      }
    }
    }

    int screenState = screen.getScreenState();
    if (screenState == 0) {
      // Pressing the map selects a nearby tower
      if (touch.isPressed() && !globals.tutorial.isActive()
          && !menuButtonPressed
          && !touch.isPressedIn(PigGameScreen.rightButtonRect)
          && !touch.isPressedIn(PigGameScreen.leftButtonRect)) {
        // The return value is not needed here; on a hit selectTowerAt itself switches to screen
        // state 2.
        selectTowerAt(touch.downPoint);
      }
    } else if (screenState == 1) {
      boolean modalOpen;
      // Compute modal flag
      if (RenderState.isLocked() || RenderState.isDialogOpen() || RenderState.isMenuOpen() || RenderState.isBusy()) {
        modalOpen = true;
      } else {
        modalOpen = false;
      }

      // Build buttons: tower, cannon and mine
      if (touch.isPressedIn(screen.bottomLeftRect) && !modalOpen) {
        placingTower = true;
        selectedMode = 0;
      } else if (touch.isPressedIn(screen.bottomMidRect) && !modalOpen) {
        // Prices.costs is indexed by world*6+level; for example, world 1 level 2 reads entry 8. A
        // value of zero or below leaves the cannon (row 1) or mine (row 2) unavailable on that
        // level.
        if (Prices.costs[1][RenderState.world * 6 + RenderState.level] > 0) {
          placingCannon = true;
          selectedMode = 0;
        }
      } else if (touch.isPressedIn(screen.mineBuildRect) && !modalOpen) {
        if (Prices.costs[2][RenderState.world * 6 + RenderState.level] > 0) {
          placingMine = true;
          selectedMode = 0;
        }
      }

      // While a build mode is active, check whether the spot under the finger is free
      if (selectedMode >= 0) {
        float wtx = touch.currentPoint.x;
        // The checked spot is shifted by 128/zoom in y from the finger, e.g. 64 at zoom 2; the
        // release uses the same shift, so the spot validated is the spot built on.
        float wty = touch.currentPoint.y + 128f / ViewCamera.zoom;
        int ctx = globals.grid.worldXToColumn(wtx);
        int cty = globals.grid.worldYToRow(wty);
        if (placingTower || placingCannon || placingMine) {
          boolean positionOpen = tileMap.isOpen(ctx, cty);
          boolean nearTower = isNearTower(wtx, wty);
          boolean nearChest;
          // Chests are only looked for in worlds 3 and 4; elsewhere they never block a build.
          if (RenderState.world == 3 || RenderState.world == 4) {
            ObjectList allEntities = globals.entities.getEntities();
            Object[] entities = allEntities.getItems();
            int entCount = allEntities.size();
            nearChest = false;
            int chestIdx = 0;
            while (chestIdx < entCount) {
              Pig ent = (Pig) entities[chestIdx];
              if (ent != null && ent.getType() == EntityType.CHEST) {
                float chestX = ent.getPosition().x;
                float chestY = ent.getPosition().y;
                float checkX = TileGrid.isoXToWorld(wtx);
                float checkY = TileGrid.isoYToWorld(wty);
                if (Geometry.isInRect(checkX, checkY, chestX, chestY, 64f, 64f)) {
                  nearChest = true;
                  break;
                }
              }
              chestIdx = chestIdx + 1;
            }
          } else {
            nearChest = false;
          }
          // placementValid is the flag that the release handler requires; it is true
          // when the tile is open, no tower is within 40 units and no chest blocks the spot.
          if (positionOpen && !nearTower && !nearChest) {
            placementValid = true;
          } else {
            placementValid = false;
          }
        }

        // On release, build the chosen entity at the touched world position
        if (touch.isReleased()) {
          TotemSpell spell = globals.totem;
          boolean result = false;
          // Tower and cannon builds each need placementValid, a free build slot and enough coins:
          // 100 for a tower, 90 for a cannon. If any check fails, result stays false and nothing
          // is built or spent.
          if (placingTower && placementValid) {
            PlayerStats ps2 = globals.stats;
            // buildCount counts built towers and cannons against the buildLimit.
            if (ps2.buildCount < ps2.buildLimit) {
              EntityFactory fac = globals.factory;
              EntityGroup grp = globals.entities;
              PlayerStats st = globals.stats;
              if (fac != null && grp != null && st.getCoins() - 100.0f >= 0f) {
                float sx = TileGrid.isoXToWorld(touch.upPoint.x);
                float sy = TileGrid.isoYToWorld(touch.upPoint.y + 128f / ViewCamera.zoom);
                Pig newTower = fac.spawnTowerVariant(sx, sy, 0, false);
                st.trySpend(100.0f);
                PlayerStats p3 = globals.stats;
                p3.buildCount++;
                // The game is saved right after the coins are spent and buildCount rises, before
                // the new tower is added to the entity group.
                globals.levelManager.saveToFile();
                grp.add(newTower);
                spell.spawnPenalty(sx, sy, 100);
                spell.spawnPeople(sx, sy - 30f);
                result = true;
              } else {
                result = false;
              }
            } else {
              result = false;
            }
          } else if (placingCannon && placementValid) {
            PlayerStats ps2 = globals.stats;
            if (ps2.buildCount < ps2.buildLimit) {
              EntityFactory fac = globals.factory;
              EntityGroup grp = globals.entities;
              PlayerStats st = globals.stats;
              if (fac != null && grp != null && st.getCoins() - 90.0f >= 0f) {
                float sx = TileGrid.isoXToWorld(touch.upPoint.x);
                float sy = TileGrid.isoYToWorld(touch.upPoint.y + 128f / ViewCamera.zoom);
                Pig newTower = fac.spawnTower(sx, sy, 1, false);
                st.trySpend(90.0f);
                PlayerStats p4 = globals.stats;
                p4.buildCount++;
                globals.levelManager.saveToFile();
                grp.add(newTower);
                spell.spawnPenalty(sx, sy, 90);
                spell.spawnPeople(sx, sy - 30f);
                result = true;
              } else {
                result = false;
              }
            } else {
              result = false;
            }
          } else if (placingMine && placementValid) {
            // Mine building is delegated to the totem spell, whose return value becomes the
            // success result.
            result = spell.placeTotem(touch);
          }

          // Clear mode
          clearFlags();

          // While the tutorial waits for a build, only a successful one closes the build menu
          if (globals.tutorial.isStepActive(2)) {
            if (result) {
              screen.setScreenState(0);
              globals.tutorial.finishStep();
            }
          } else {
            screen.setScreenState(0);
          }
        }
      }
    } else if (screenState == 2) {
      // Sell confirmation overlay
      if (screen.overlayShown) {
        // While the overlay is shown, every touch returns here, so no pig selection, drag or
        // upgrade can start under it.
        if (touch.isReleasedIn(screen.sellConfirmRect)) {
          sellSelected();
          return;
        }
        if (touch.isReleasedIn(screen.sellCancelRect)) {
          screen.overlayShown = false;
        }
        return;
      }

      // A press on the sell or upgrade buttons returns at once so it cannot start a pig selection
      // or drag.
      if (touch.isPressedIn(screen.sellRect) || touch.isPressedIn(screen.upgradeRect)) {
        return;
      }
      // Releasing on the sell button only opens the confirmation overlay; selling happens later on
      // sellConfirmRect.
      if (touch.isReleasedIn(screen.sellRect)) {
        screen.overlayShown = true;
        overlayOpened = true;
        return;
      }
      if (touch.isReleasedIn(screen.upgradeRect)) {
        // blockedByMenu is set even when the upgrade is refused, so the same gesture cannot turn
        // into a drag.
        blockedByMenu = true;
        if (selectedPig.isReady() && selectedPig.getLevel() < 6) {
          applyUpgrade();
          return;
        }
      }

      // A second path runs the overlay, sell and upgrade checks, here only when the pig is not in
      // the MOVING state and the tutorial is inactive.
      if (touch.isReleased() && !globals.tutorial.isActive()) {
        Callback state = selectedPig.getState();
        if (state != Callback.MOVING) {
          if (screen.overlayShown) {
            if (touch.isReleasedIn(screen.sellConfirmRect)) {
              sellSelected();
            } else if (touch.isReleasedIn(screen.sellCancelRect)) {
              screen.overlayShown = false;
            }
          } else if (touch.isReleasedIn(screen.sellRect)) {
            screen.overlayShown = true;
            overlayOpened = true;
            return;
          } else if (touch.isReleasedIn(screen.upgradeRect)) {
            blockedByMenu = true;
            if (selectedPig.isReady() && selectedPig.getLevel() < 6) {
              applyUpgrade();
              return;
            }
          }
        }
      }

      // Presses and holds on the left control rect neither deselect the pig nor start a drag.
      RectF leftRect = screen.getLeftRect();
      boolean pressedOnControls = touch.isPressedIn(leftRect);
      boolean heldOnControls = touch.isHeldIn(leftRect);

      if (touch.isPressed() && !globals.tutorial.isActive()) {
        draggingPig = selectTowerAt(touch.downPoint);
        // A press that hits no tower, no ability button and no control deselects the pig, clears
        // the camera touch offset and returns to the map screen.
        if (!draggingPig && !overRadarArea && !overMineArea && !pressedOnControls) {
          selectedPig = null;
          ViewCamera.touchOffset.set(0f, 0f);
          dragState = 0;
          selectedPig = null;
          screen.setScreenState(0);
          dragging = false;
          clearFlags();
          return;
        }
      }

      // A drag starts only when no placement is pending and the gesture did not begin on the
      // overlay, upgrade menu or an ability button.
      if (touch.isHeld() && selectedMode < 0 && !overlayOpened && !blockedByMenu && !overRadarArea && !overMineArea && !heldOnControls) {
        dragging = true;
      }

      if (dragging) {
        // Inside the 64-by-64 dead zone around the pig's screen position the finger does not move
        // it, so small jitter after a tap is ignored.
        boolean isNearDrag = Geometry.isInRect(touch.currentPoint.x, touch.currentPoint.y, dragX, dragY, 64f, 64f);
        if (!isNearDrag && selectedPig != null && selectedPig.isActive()) {
          Pig pig = selectedPig;
          if (!globals.tutorial.isActive()) {
            TileGrid grid = globals.grid;
            float tx = TileGrid.isoXToWorld(touch.currentPoint.x);
            float ty = TileGrid.isoYToWorld(touch.currentPoint.y);
            float px = pig.getPosition().x;
            float py = pig.getPosition().y;
            // The pig stops once it is near the finger's world position, which also avoids a
            // meaningless atan2 heading at zero distance.
            if (!RandomUtil.isNear(px, py, tx, ty)) {
              angle = (float) Math.atan2(ty - py, tx - px);
              TileMap tm = globals.tileMap;
              int col = grid.columnAt(px);
              int row = grid.rowAt(py);
              // Tile value 7 counts as rough only when the pig's tile lies inside the map; a
              // boosted pig ignores this and uses boostSpeed instead.
              boolean isRough = col >= 0 && col < tm.width && row >= 0 && row < tm.height && tm.tiles[col][row] == 7;
              float speedFactor;
              if (isRough) {
                speedFactor = Prices.roughSpeed;
              } else {
                speedFactor = 1.0f;
              }
              if (pig.isBoosted()) {
                speedFactor = Prices.boostSpeed;
              }
              int level = pig.getLevel();
              float speed = pig.computeSpeed(level, speedFactor);
              stepX = (float) Math.cos(angle);
              stepY = (float) Math.sin(angle);
              stepX *= speed;
              stepY *= speed;
              float nextX = px + stepX;
              float nextY = py + stepY;
              int checkCol;
              int checkRow;
              // The x move is probed 4 units ahead in its own direction and undone if that tile is
              // closed or another tower overlaps.
              if (stepX > 0f) {
                float shiftedX = nextX + 4f;
                checkCol = grid.columnAt(shiftedX);
                checkRow = grid.rowAt(py);
              } else {
                float shiftedX = nextX - 4f;
                checkCol = grid.columnAt(shiftedX);
                checkRow = grid.rowAt(py);
              }
              boolean blockedX = !globals.tileMap.isOpen(checkCol, checkRow);
              boolean spotBlockedX = isSpotBlocked(pig, nextX, py);
              if (blockedX || spotBlockedX) {
                nextX = nextX - stepX;
              }
              int checkRow2;
              int checkCol2;
              // The y move is then tested using the already resolved x, so a pig pushed diagonally
              // into a wall keeps sliding along it. For example, a wall to the right cancels stepX
              // while stepY is still applied.
              if (stepY > 0f) {
                checkCol2 = grid.columnAt(nextX);
                checkRow2 = grid.rowAt(nextY + 4f);
              } else {
                checkCol2 = grid.columnAt(nextX);
                checkRow2 = grid.rowAt(nextY - 4f);
              }
              boolean blockedY = !globals.tileMap.isOpen(checkCol2, checkRow2);
              boolean spotBlockedY = isSpotBlocked(pig, nextX, nextY);
              if (blockedY || spotBlockedY) {
                nextY = nextY - stepY;
              }
              boolean jumped = false;
              float smokeX = 0f;
              float smokeY = 0f;
              // A variant 2 pig above level 5 that hits a closed tile (not another tower) may jump
              // straight to the finger. This needs an open, unoccupied target within 200 units,
              // and leaves smoke at the departure point.
              if (selectedPig.getVariant() == 2 && level > 5 && (blockedX || blockedY)) {
                int destCol = grid.columnAt(tx);
                int destRow = grid.rowAt(ty);
                boolean targetOpen = globals.tileMap.isOpen(destCol, destRow);
                boolean targetBlocked = isSpotBlocked(pig, tx, ty);
                if (targetOpen && !targetBlocked) {
                  float detourDist = Geometry.distance(nextX, nextY, tx, ty);
                  if (detourDist <= 200f) {
                    jumped = true;
                    smokeX = nextX;
                    smokeY = nextY;
                    nextX = tx;
                    nextY = ty;
                  }
                }
              }
              pig.getPosition().set(nextX, nextY);
              // The anchor follows the pig so the dead zone stays centred on it for the next
              // frame.
              dragX = TileGrid.worldToIsoX(nextX);
              dragY = TileGrid.worldToIsoY(nextY);
              pigMoved = true;
              PigAnimator anim = (PigAnimator) pig.getComponent(PigAnimator.class);
              if (anim != null) {
                anim.faceDirection(pig, nextX, nextY, tx, ty, angle);
              }
              if (jumped) {
                EntityFactory fac = globals.factory;
                EntityGroup grp = globals.entities;
                if (fac != null && grp != null) {
                  Pig smoke = fac.spawnSmoke(smokeX, smokeY);
                  grp.add(smoke);
                }
              }
            }
          }
          // Moving beyond the dead zone forces dragState 1, so the release keeps the selection
          // even if the press was a second tap.
          dragState = 1;
        }
      }

      // On release: drop a finished selection and place a pending radar or mine
      if (touch.isReleased()) {
        if (selectedPig != null) {
          // Only a second tap that never became a drag reaches dragState 2 here, so that release
          // deselects; a drag keeps the pig selected.
          if (dragState >= 2) {
            selectedPig = null;
            ViewCamera.touchOffset.set(0f, 0f);
            dragState = 0;
            screen.setScreenState(0);
          }
          dragging = false;
        }
        TotemSpell ts = globals.totem;
        // Each ability placement needs its pending flag, a non-negative selectedMode and the
        // validity flag computed while the finger was held.
        if (placingRadar && selectedMode >= 0 && radarActive) {
          ts.triggerTotem(touch);
        } else if (canMine && selectedMode >= 0 && mineActive) {
          EntityFactory fac = globals.factory;
          EntityGroup grp = globals.entities;
          if (fac != null && grp != null) {
            float sx = TileGrid.isoXToWorld(touch.upPoint.x);
            float sy = TileGrid.isoYToWorld(touch.upPoint.y + 128f / ViewCamera.zoom);
            Pig mine = fac.spawnMine(sx, sy);
            grp.add(mine);
            PigGameScreen s = globals.screen;
            // A mine restarts the left ability timer and costs 60 coins. The spend is not checked
            // here; affordability was tested with Prices.canAfford when the ability button was
            // pressed.
            s.startLeftTimer();
            PlayerStats stats = globals.stats;
            stats.trySpend(60.0f);
          }
        }
        clearFlags();
      }
    }

    // Runs every held frame while a placement is pending, so the validity flags track the finger
    // and the release uses the last position checked.
    if (touch.isHeld() && selectedMode >= 0) {
      touchX = touch.currentPoint.x;
      touchY = touch.currentPoint.y + 128f / ViewCamera.zoom;
      int tx = globals.grid.worldXToColumn(touchX);
      int ty = globals.grid.worldYToRow(touchY);

      if (placingRadar) {
        boolean open = tileMap.isOpen(tx, ty);
        boolean nearTower = isNearTower(touchX, touchY);
        float wx = TileGrid.isoXToWorld(touchX);
        float wy = TileGrid.isoYToWorld(touchY);
        // Range is measured in world units from the selected pig; with no pig selected the radar
        // spot is never valid.
        boolean inRange = selectedPig != null
          && Geometry.distance(wx, wy, selectedPig.getPosition().x, selectedPig.getPosition().y) < selectedPig.getRange();
        if (inRange && open && !nearTower) {
          radarActive = true;
        } else {
          radarActive = false;
        }
      } else if (canMine) {
        // A blocked tile or another mine whose 35-unit square overlaps the spot's square makes the
        // mine spot invalid.
        if (tileMap.isBlocked(tx, ty)) {
          mineActive = false;
        } else {
          EntityType mineType = EntityType.MINE;
          ObjectList entList = globals.entities.getEntities();
          Object[] objs = entList.getItems();
          int count = entList.size();
          float mx = TileGrid.isoXToWorld(touchX);
          float my = TileGrid.isoYToWorld(touchY);
          boolean found = false;
          int fi = 0;
          for (; fi < count; fi++) {
            Pig check = (Pig) objs[fi];
            if (check.getType() != mineType) continue;
            float cx = check.getPosition().x;
            float cy = check.getPosition().y;
            boolean near = Geometry.rectsOverlap(mx, mx + 35f, my + 35f, my, cx, cx + 35f, cy + 35f, cy);
            if (near) {
              found = true;
              break;
            }
          }
          if (!found) {
            mineActive = true;
          } else {
            mineActive = false;
          }
        }
      }
    }

    if (touch.isReleased()) {
      TouchState checkTouch = globals.input.getTouchState();
      PigGameScreen pgs = globals.screen;
      // A short tap on menuRect (under 64 units of travel) toggles the zoom: normal zoom zooms in,
      // maximum zoom zooms out, and any zoom in between does nothing.
      if (checkTouch.isReleasedIn(pgs.menuRect) && checkTouch.getTotalDistance() < 64f) {
        if (ViewCamera.isNormalZoom()) {
          ViewCamera.startZoomIn();
        } else if (ViewCamera.isMaxZoom()) {
          ViewCamera.startZoomOut();
        }
      }
      // Every release ends the gesture: all per-gesture flags, including radarReady, mineReady and
      // pigMoved, return to their idle values.
      clearFlags();
    }
  }

  public final void setVariant0SoundA(SoundHandle handle) {
    variant0SoundA = handle;
  }

  /**
   * Until this is called with true, update only processes input while the tutorial is active.
   */
  public final void setEnabled(boolean value) {
    enabled = value;
  }

  @Override
  public final void reset() {
    placementValid = false;
    radarActive = false;
    mineActive = false;
    unused = false;
    placingTower = false;
    placingCannon = false;
    placingMine = false;
    placingRadar = false;
    canMine = false;
    hasNearbyPig = false;
    menuButtonPressed = false;
    blockedByMenu = false;
    overlayOpened = false;
    overRadarArea = false;
    overMineArea = false;
    radarReady = false;
    mineReady = false;
    draggingPig = false;
    selectedMode = -1;
    dragging = false;
    pigMoved = false;
    dragState = 0;
    dragX = 0f;
    dragY = 0f;
    stepX = 0f;
    stepY = 0f;
    angle = 0f;
  }

  public final void setVariant0SoundB(SoundHandle handle) {
    variant0SoundB = handle;
  }

  public final void setVariant1SoundA(SoundHandle handle) {
    variant1SoundA = handle;
  }

  /**
   * Radar placement is not included; isPlacingRadar reports it separately.
   */
  public final boolean isPlacingAny() {
    return placingTower || placingCannon || placingMine;
  }

  public final void setVariant1SoundB(SoundHandle handle) {
    variant1SoundB = handle;
  }

  public final boolean isPlacingTower() {
    return placingTower;
  }

  public final void setVariant2SoundA(SoundHandle handle) {
    variant2SoundA = handle;
  }

  public final boolean isPlacingCannon() {
    return placingCannon;
  }

  public final void setVariant2SoundB(SoundHandle handle) {
    variant2SoundB = handle;
  }

  public final boolean isPlacingMine() {
    return placingMine;
  }

  public final boolean isPlacingRadar() {
    return placingRadar;
  }

  public final boolean isCanMine() {
    return canMine;
  }

  public final boolean isBlockedByMenu() {
    return blockedByMenu;
  }

  public final boolean isOverlayOpened() {
    return overlayOpened;
  }

  public final boolean isRadarReady() {
    return radarReady;
  }

  /**
   * Lets other code consume a radar-ready signal before the release clears it anyway.
   */
  public final void clearRadarReady() {
    radarReady = false;
  }

  public final boolean isMineReady() {
    return mineReady;
  }

  public final void clearMineReady() {
    mineReady = false;
  }

  public final int getSelectedMode() {
    return selectedMode;
  }

  /**
   * The placement checks test selectedMode >= 0, so mode 1 enables them just like mode 0.
   */
  public final void selectModeOne() {
    selectedMode = 1;
  }

  /**
   * True once a drag has moved the selected pig in the current gesture; clearFlags resets it on
   * release.
   */
  public final boolean isPigMoved() {
    return pigMoved;
  }

  public final boolean isPlacementValid() {
    return placementValid;
  }

  public final boolean isRadarActive() {
    return radarActive;
  }

  public final boolean isMineActive() {
    return mineActive;
  }
}
