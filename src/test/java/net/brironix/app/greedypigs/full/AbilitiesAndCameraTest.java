package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.greedypigs.full.core.Callback;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Globals;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.hud.PigGameScreen;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * A level-6 tower's two abilities and the camera, through GP.
 */
@RunWith(RobolectricTestRunner.class)
public class AbilitiesAndCameraTest {
	private GameHost host;
	private Globals g;

	@After
	public void tearDown() {
		host.finish();
	}

	/**
	 * The new host replaces Game.globals, so g must be read again after each start.
	 */
	private void play(int index) {
		host = GameHost.playing(index);
		g = Game.globals;
	}

	private int count(EntityType type) {
		int n = 0;
		for (int i = 0; i < g.entities.getEntities().size(); i++) {
			// Every entity in the main list is cast to Pig; only that list is counted, not the
			// pickups.
			n += ((Pig) g.entities.getEntities().get(i)).getType() == type ? 1 : 0;
		}
		return n;
	}

	/** Builds a soldier at (x, y) and upgrades it to level 6 with experience. */
	private Pig topSoldier(float x, float y) {
		host.build(g.screen.bottomLeftRect, x, y);
		Pig tower = (Pig) g.factory.getTowers().get(0);
		host.tapView(x, y);
		// Six passes, one level each. Coins and experience are refilled every time so neither
		// limits an upgrade, and two frames let the game thread see them before the tap.
		for (int level = 0; level < 6; level++) {
			g.stats.setCoins(5000);
			tower.setExperience(5000);
			host.frames(2);
			host.settle();
			host.tapView(g.screen.upgradeRect);
		}
		return tower;
	}

	@Test
	public void levelSixTowersFireTheirAbilitiesForTheirPrice() {
		play(1);
		Pig soldier = topSoldier(200, 200);
		assertEquals(6, soldier.getLevel());
		host.tapView(soldier.getPosition().x, soldier.getPosition().y);
		g.stats.setCoins(1000);
		host.tapView(g.screen.abilityLeftRect);
		assertEquals(1, count(EntityType.WARSTOM));
		// The left ability costs 150 (1000 to 850); the right one below costs 100 (850 to 750).
		assertEquals(850f, g.stats.getCoins(), 0f);
		// The cooldown holds the button back.
		host.tapView(g.screen.abilityLeftRect);
		assertEquals(850f, g.stats.getCoins(), 0f);
		assertEquals(1, count(EntityType.WARSTOM));
		host.tapView(g.screen.abilityRightRect);
		assertEquals(750f, g.stats.getCoins(), 0f);
		assertEquals(Callback.MOVING, soldier.getState());
	}

	@Test
	public void theCameraPansPinchZoomsAndTogglesZoom() {
		play(2);
		// Dragged from (100, 200) to (60, 240) in screen pixels: 40 left and 40 down, which the
		// scroll takes up on both axes.
		host.touch(MotionEvent.ACTION_DOWN, 100, 200);
		host.frames(2);
		host.touch(MotionEvent.ACTION_MOVE, 60, 240);
		host.frames(2);
		host.touch(MotionEvent.ACTION_UP, 60, 240);
		host.frames(3);
		host.settle();
		// The view follows the finger: dragged left and down, it shows more to the right and top.
		assertEquals(40f, ViewCamera.scrollX, 0f);
		assertEquals(40f, ViewCamera.scrollY, 0f);
		assertTrue(ViewCamera.maxZoom > ViewCamera.baseZoom);
		host.tapView(g.screen.menuRect);
		host.frames(20);
		host.settle();
		assertTrue(ViewCamera.isMaxZoom());
		// The map is zoomed; the HUD's buttons are still drawn where they are touched.
		List<StandInGL.Draw> frame = host.frame();
		for (RectF button : new RectF[] { PigGameScreen.leftButtonRect, PigGameScreen.rightButtonRect, g.screen.menuRect }) {
			assertTrue(drawnAt(frame, button));
		}
		// A pinch of a few pixels does nothing, and the next is measured from its own start.
		pinch(60, 70);
		// This pinch also changes the gap by only ten pixels (100 to 110). It is not measured from
		// the 70 the last one ended at.
		pinch(100, 110);
		assertTrue(ViewCamera.isMaxZoom());
		// Spreading two fingers zooms back in.
		pinch(60, 160);
		// The fingers end 160 apart, a spread of a hundred pixels.
		assertTrue(ViewCamera.isNormalZoom());
	}

	/**
	 * Whether a HUD draw of the frame lands centred on the rectangle (view and window pixels
	 * both count up from the bottom of the view).
	 */
	private boolean drawnAt(List<StandInGL.Draw> frame, RectF rect) {
		for (StandInGL.Draw d : frame) {
			if (d.bounds != null && host.textureName(d.texture).equals("al_gamehud")
					&& Math.abs((d.bounds[0] + d.bounds[2]) / 2 - rect.centerX()) < 1
					&& Math.abs((d.bounds[1] + d.bounds[3]) / 2 - rect.centerY()) < 1) {
				return true;
			}
		}
		return false;
	}

	private void pinch(float from, float to) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
		}
		float[] gaps = { from, to };
		for (int step = 0; step < 2; step++) {
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				// Both fingers sit symmetrically about x 240; a gap of 60 puts them at 210 and
				// 270.
				coords[i].x = 240 + (i == 0 ? -gaps[step] : gaps[step]) / 2;
				coords[i].y = 400;
			}
			MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
			host.activity.onTouchEvent(e);
			e.recycle();
			host.frames(1);
		}
		// Lifting the finger ends the gesture, and twenty frames let the zoom settle before the
		// next check.
		host.touch(MotionEvent.ACTION_UP, 240, 400);
		host.frames(20);
		host.settle();
	}
}
