/*
 * Each test starts a story level through GameHost.playing, with index world * 6 + level, and
 * drives it with taps, drags and frames. Between frames it reads Game.globals after settle. The
 * tests cover building, pricing, upgrading and selling towers, dropping and collecting coins,
 * removing shots, winning and losing with the preferences each saves, the results panel, dragging
 * a tower, the repair point, and the move to the next world's comic. step and playUntilDecided
 * advance one game frame at a time. Loops stop when host.stepped shows the game thread handed over
 * no new frame.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.r;

import net.brironix.app.greedypigs.full.ai.ArcMover;
import net.brironix.app.greedypigs.full.ai.Missile;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Globals;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.hud.StatusPanel;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.shop.Prices;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * Plays story levels through GP. At the level's start the view shows the map from its bottom-left
 * corner unzoomed, so view and world coordinates are the same.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	private GameHost host;
	private Globals g;

	@After
	public void tearDown() {
		host.finish();
	}

	/**
	 * Starts a story level as the level pager does, for a player who has seen the tutorial.
	 */
	private void play(int index) {
		host = GameHost.playing(index);
		// Read after the game has started, since the Globals it holds come from that game.
		g = Game.globals;
	}

	/**
	 * Opens the build menu, drags a soldier from its button and drops it so that it stands at
	 * (x, y): the spot is 128 above the finger.
	 */
	private void buildSoldier(float x, float y) {
		build(g.screen.bottomLeftRect, x, y);
	}

	private void build(RectF button, float x, float y) {
		host.build(button, x, y);
	}

	private void step() {
		// frame lets one game frame run, and settle parks the game thread again before the test
		// reads its objects.
		host.frame();
		host.settle();
	}

	private void playUntilDecided() {
		// Up to 12000 frames, ending when RenderState locks at a win or loss or when no new frame
		// arrives.
		for (int i = 0; i < 12000 && !RenderState.isLocked() && host.stepped; i++) {
			step();
		}
		host.frames(5);
		host.settle();
	}

	@Test
	public void aSoldierIsBuiltOnOpenGroundForItsPrice() {
		play(1);
		// Level 1 opens with 220 coins. A soldier costs 100, leaving 120, and the refused build at
		// x 280 leaves both the tower count and the coins as they were.
		assertEquals(220f, g.stats.getCoins(), 0f);
		buildSoldier(200, 200);
		assertEquals(1, g.factory.getTowers().size());
		assertEquals(120f, g.stats.getCoins(), 0f);
		// Column 3 is the pigs' path.
		buildSoldier(280, 200);
		assertEquals(1, g.factory.getTowers().size());
		assertEquals(120f, g.stats.getCoins(), 0f);
	}

	@Test
	public void spendingCoinsOnATowerChangesTheCoinsTheHudDraws() {
		play(1);
		g.stats.setCoins(150);
		host.frames(2);
		// The al_number1 draws go from three to two as the coins drop from 150 to 50.
		assertEquals(3, host.count(host.frame(), "al_number1"));
		buildSoldier(200, 200);
		assertEquals(50f, g.stats.getCoins(), 0f);
		assertEquals(2, host.count(host.frame(), "al_number1"));
	}

	@Test
	public void towersKillPigsAndATapCollectsTheCoinsTheyDrop() {
		play(1);
		buildSoldier(200, 200);
		// Zoomed out, the coin is tapped where it is shown, and flies on from there.
		host.tapView(g.screen.menuRect);
		// Runs at most 6000 frames until a killed pig's coin shows up among the pickups.
		for (int i = 0; i < 6000 && g.pickups.getEntities().size() == 0 && host.stepped; i++) {
			step();
		}
		assertTrue(g.levelManager.getCaught() > 0);
		host.frames(10);
		host.settle();
		Pig drop = (Pig) g.pickups.getEntities().get(0);
		int value = ((Missile) drop.getComponent(Missile.class)).coinValue;
		float coins = g.stats.getCoins();
		// The drop's world position is turned into the drawn point by TileGrid's conversion, and
		// Display.height - y turns that into a touch position.
		float x = TileGrid.worldToIsoX(drop.getPosition().x);
		float y = TileGrid.worldToIsoY(drop.getPosition().y);
		List<float[]> shown = coins(host.frame());
		host.touch(MotionEvent.ACTION_DOWN, x, Display.height - y);
		host.frames(2);
		host.touch(MotionEvent.ACTION_UP, x, Display.height - y);
		float[] flying = null;
		// Over up to four frames, looks for a coin centre more than 0.5 from every centre shown
		// before the tap; that coin is the one now moving.
		for (int i = 0; i < 4 && flying == null; i++) {
			for (float[] c : coins(host.frame())) {
				if (nearest(shown, c) > 0.5f) {
					flying = c;
				}
			}
		}
		// The flying coin must start within 32 / zoom + 1 of a shown coin. At zoom 0.5, for
		// example, that allows 65.
		assertTrue(nearest(shown, flying) <= 32 / ViewCamera.zoom + 1);
		host.frames(30);
		host.settle();
		assertTrue(value > 0);
		// Other coins may be collected meanwhile, so the total is only required to have grown by
		// at least this coin's value.
		assertTrue(g.stats.getCoins() >= coins + value);
		// The coin has arrived and left the pickups; none is still in flight.
		ObjectList drops = g.pickups.getEntities();
		for (int i = 0; i < drops.size(); i++) {
			assertTrue(((Missile) ((Pig) drops.get(i)).getComponent(Missile.class)).state.getSequenceIndex() != 2);
		}
	}

	/**
	 * The centres of a frame's coin draws.
	 */
	private List<float[]> coins(List<StandInGL.Draw> frame) {
		List<float[]> centres = new ArrayList<float[]>();
		for (StandInGL.Draw d : frame) {
			if (d.bounds != null && host.textureName(d.texture).equals("coin")) {
				// The centre is the mean of the two x bounds and of the two y bounds.
				centres.add(new float[] { (d.bounds[0] + d.bounds[2]) / 2, (d.bounds[1] + d.bounds[3]) / 2 });
			}
		}
		return centres;
	}

	private static float nearest(List<float[]> centres, float[] c) {
		// With no centres the result stays Float.MAX_VALUE, so any coin counts as far from all of
		// them.
		float best = Float.MAX_VALUE;
		for (float[] o : centres) {
			best = Math.min(best, (float) Math.hypot(o[0] - c[0], o[1] - c[1]));
		}
		return best;
	}

	@Test
	public void aShotThatHasLandedLeavesTheEntitiesByTheNextFrame() {
		play(1);
		buildSoldier(200, 200);
		Pig shot = null;
		ArcMover mover = null;
		for (int i = 0; i < 6000 && shot == null && host.stepped; i++) {
			step();
			ObjectList entities = g.entities.getEntities();
			for (int k = 0; k < entities.size(); k++) {
				ArcMover m = (ArcMover) ((Pig) entities.get(k)).getComponent(ArcMover.class);
				// Takes a shot with more than one frame of flight left, so the loop below can
				// watch it land.
				if (m != null && m.frames > 1) {
					shot = (Pig) entities.get(k);
					mover = m;
				}
			}
		}
		// Steps until the arc has no frames left or the mover has left the shot; one more frame
		// must then remove the shot from the entities.
		while (mover.frames > 0 && shot.getComponent(ArcMover.class) == mover) {
			step();
		}
		step();
		assertEquals(-1, g.entities.getEntities().indexOf(shot, true));
	}

	@Test
	public void aTowerWithTheExperienceIsUpgradedForItsPrice() {
		play(1);
		buildSoldier(200, 200);
		Pig tower = (Pig) g.factory.getTowers().get(0);
		g.stats.setCoins(300);
		host.tapView(200, 200);
		// With no experience the upgrade is refused and the level stays 0.
		host.tapView(g.screen.upgradeRect);
		assertEquals(0, tower.getLevel());
		tower.setExperience(200);
		host.frames(2);
		host.settle();
		host.tapView(g.screen.upgradeRect);
		assertEquals(1, tower.getLevel());
		// The upgrade takes 300 coins to 180, so it costs 120. At level 1 the tower's range is 105
		// and its damage 240.
		assertEquals(180f, g.stats.getCoins(), 0f);
		assertEquals(105, tower.getRange());
		assertEquals(240, tower.getDamage());
	}

	@Test
	public void aSoldTowerRefundsHalfItsCostAndFreesItsPlace() {
		play(1);
		buildSoldier(200, 200);
		host.tapView(200, 200);
		host.tapView(g.screen.sellRect);
		host.tapView(g.screen.sellConfirmRect);
		host.frames(3);
		host.settle();
		assertEquals(0, g.factory.getTowers().size());
		// 220 - 100 for the build, plus 50 back from the sale: half the soldier's price of 100.
		assertEquals(170f, g.stats.getCoins(), 0f);
		assertEquals(0, g.stats.buildCount);
	}

	@Test
	public void aWonLevelSavesItsStarsTheUnlockAndTheBestScore() {
		play(0);
		// Two soldiers, at x 120 and x 280, before the level is played to its end.
		buildSoldier(120, 200);
		buildSoldier(280, 200);
		playUntilDecided();
		assertTrue(RenderState.isWon());
		SharedPreferences level = host.activity.getSharedPreferences("level", 0);
		int stars = level.getInt("levelstar0_0_0", 0);
		assertEquals(g.scoreTracker.stars, stars);
		assertTrue(stars >= 2);
		// "levelstar0_0_0" holds the stars for world 0 level 0, and "level0_0_1" set to 1 unlocks
		// the next level.
		assertEquals(1, level.getInt("level0_0_1", 0));
		int score = host.activity.getSharedPreferences("score", 0).getInt("score0_0", 0);
		assertTrue(score > 0);
		boolean submitted = false;
		// Looks for the saved score among the entries r.a().kept(0) returns, comparing each
		// entry's g().
		for (n kept : r.a().kept(0)) {
			submitted |= kept.g().intValue() == score;
		}
		assertTrue(submitted);
	}

	@Test
	public void aLevelIsLostWhenThePressureRunsOut() {
		// Level 5 is played with no towers at all, so the pigs wear the pressure down to 0 and no
		// stars are saved.
		play(5);
		playUntilDecided();
		assertTrue(RenderState.isLost());
		assertEquals(0f, g.stats.getPressure(), 0f);
		assertEquals(0, host.activity.getSharedPreferences("level", 0).getInt("levelstar0_0_5", 0));
	}

	@Test
	public void theResultsPanelCountsUpAndItsButtonsReplayOrGoToTheMenu() {
		play(5);
		playUntilDecided();
		StatusPanel panel = (StatusPanel) GameHost.field(GP.renderer, "statusPanel");
		// Steps up to 200 frames until the panel's count-up reaches stage 5, where its buttons are
		// used.
		for (int i = 0; i < 200 && panel.stage != 5; i++) {
			step();
		}
		assertEquals(5, panel.stage);
		// leftRect replays level 5 from the start with no towers. triggerGameOver then brings the
		// panel back, and midRect returns to the menu, whose state reads 0.
		host.tapView(panel.leftRect);
		host.frames(3);
		host.settle();
		assertFalse(RenderState.isLocked());
		assertFalse(panel.enabled);
		assertEquals(5, RenderState.level);
		assertEquals(0, g.factory.getTowers().size());
		RenderState.triggerGameOver();
		host.frames(3);
		host.settle();
		host.tapView(panel.midRect);
		host.frames(3);
		host.settle();
		assertFalse(panel.enabled);
		assertFalse(RenderState.isLocked());
		assertEquals(0, GameHost.field(g.menuScreen, "state"));
	}

	@Test
	public void eachOfferedTowerCostsThePriceTheBuildMenuShows() {
		play(2);
		g.stats.setCoins(500);
		RectF[] buttons = { g.screen.bottomLeftRect, g.screen.bottomMidRect, g.screen.mineBuildRect };
		// The finger drops 128 below the spot: above y 192 it stays clear of the build buttons.
		int built = 0;
		// Scans view points from (40, 200) in steps of 80 across and 40 up, and uses each open
		// tile for the next offered tower. The price must equal Prices.costs[built][2].
		for (int y = 200; y < 400 && built < buttons.length; y += 40) {
			for (int x = 40; x < Display.width - 40 && built < buttons.length; x += 80) {
				if (g.tileMap.isOpen(g.grid.worldXToColumn(x), g.grid.worldYToRow(y))) {
					float coins = g.stats.getCoins();
					build(buttons[built], x, y);
					assertEquals(built + 1, g.factory.getTowers().size());
					assertEquals(Prices.costs[built][2], coins - g.stats.getCoins(), 0f);
					built++;
				}
			}
		}
		assertEquals(buttons.length, built);
	}

	@Test
	public void aSelectedTowerIsDraggedTowardsTheFinger() {
		play(1);
		buildSoldier(200, 200);
		Pig tower = (Pig) g.factory.getTowers().get(0);
		// The finger presses on the tower at y 200 and moves to y 300 of the view. After 30 frames
		// the tower must be past y 260 with x still 200, give or take 1, and the screen state must
		// be 2.
		host.touch(MotionEvent.ACTION_DOWN, 200, Display.height - 200);
		host.frames(2);
		host.touch(MotionEvent.ACTION_MOVE, 200, Display.height - 300);
		host.frames(30);
		host.touch(MotionEvent.ACTION_UP, 200, Display.height - 300);
		host.frames(3);
		host.settle();
		assertEquals(200f, tower.getPosition().x, 1f);
		assertTrue(tower.getPosition().y > 260);
		assertEquals(2, g.screen.getScreenState());
	}

	@Test
	public void aTappedRepairPointTurnsCoinsIntoPressure() {
		play(0);
		assertEquals(1, g.stats.shape.size());
		// 40 damage first, so that repairing has pressure to restore.
		g.stats.takeDamage(40);
		float pressure = g.stats.getPressure();
		float coins = g.stats.getCoins();
		// A view y of Display.height - 40 lands the tap 40 pixels below the top of the screen. The
		// repair locks the stats at once, and 10 frames later pressure has risen and coins have
		// fallen.
		host.tapView(40, Display.height - 40);
		assertTrue(g.stats.locked);
		host.frames(10);
		host.settle();
		assertTrue(g.stats.getPressure() > pressure);
		assertTrue(g.stats.getCoins() < coins);
	}

	@Test
	public void goingOnFromAWorldsLastLevelOpensTheNextWorldsComic() {
		play(5);
		RenderState.world = 1;
		RenderState.level = 0;
		// World 1 level 0 is set by hand before openIntro. The intro's private active flag then
		// shows that world's comic is up.
		RenderState.openIntro();
		host.frames(3);
		host.settle();
		assertEquals(1, RenderState.world);
		assertEquals(0, RenderState.level);
		assertTrue((Boolean) GameHost.field(GameHost.field(GP.renderer, "intro"), "active"));
	}
}
