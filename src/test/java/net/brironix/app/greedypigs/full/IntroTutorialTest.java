package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.MenuScreen;
import net.brironix.app.greedypigs.full.hud.Tutorial;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * The first level of world 0: chosen on the level select, it opens with its comic, then the
 * tutorial's overlay and steps.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTutorialTest {
	private GameHost host;

	@Before
	public void setUp() {
		// The purchase flag is a static, so it is cleared before the activity is built to give
		// every test the same billing state.
		Myandroidmarketbilling.purchased = false;
		host = new GameHost();
		host.frames(120);
		MenuScreen menu = Game.globals.menuScreen;
		// The menu's buttons and the picker's cells are private RectF arrays read through
		// GameHost.field. tapIn turns their y-up game coordinates into a y-down touch.
		host.tapIn(((RectF[]) GameHost.field(menu, "buttons"))[0]);
		Button card = (Button) menu.launchPicker.items.get(0);
		// The card has only a point position, so a zero-sized RectF at it makes tapIn hit that
		// exact point.
		host.tapIn(new RectF(card.x, card.y, card.x, card.y));
		host.tapIn(((RectF[]) GameHost.field(menu.levelPicker.items.get(0), "cells"))[0]);
		host.tapIn((RectF) GameHost.field(menu, "firstButton"));
	}

	@After
	public void tearDown() {
		host.finish();
	}

	@Test
	public void theComicRevealsInStepsATapSkipsAheadAndTheNextStartsPlay() {
		// frames returns only the last frame's draws, so each count is for a single frame.
		List<StandInGL.Draw> frame = host.frames(5);
		assertEquals(1, host.count(frame, "manhua1"));
		assertEquals("no prompt before the page is whole", 0, host.count(frame, "al_yangpizhi"));
		// The first tap completes the page and brings up the prompt; the second starts the
		// transition into play.
		host.tap(160, 200);
		assertEquals(1, host.count(host.frames(5), "al_yangpizhi"));
		host.tap(160, 200);
		assertTrue(Game.globals.transitions.isRunning());
		host.frames(10);
		assertEquals(0, RenderState.world);
		assertEquals(0, RenderState.level);
		assertTrue((Boolean) GameHost.field(Game.globals.levelManager, "active"));
		assertEquals(0, host.count(host.frames(5), "manhua1"));
	}

	@Test
	public void theComicShowsWholeWithItsPromptAfterItsThreeSteps() {
		// With no taps, the prompt is absent on frame 60 and present on frame 100, so the page
		// finishes its steps in between.
		assertEquals(0, host.count(host.frames(60), "al_yangpizhi"));
		assertEquals(1, host.count(host.frames(40), "al_yangpizhi"));
	}

	@Test
	public void theTutorialOverlayGivesWayToPlayAndAStepClosesOnItsOkBox() {
		// The same two taps as above reach play; 15 frames let the tutorial overlay come up before
		// it is read.
		host.tap(160, 200);
		host.tap(160, 200);
		host.frames(15);
		Tutorial tutorial = Game.globals.tutorial;
		assertTrue(tutorial.waiting);
		assertEquals(1, host.count(host.frames(5), "al_help_10"));
		host.tap(160, 200);
		assertFalse(tutorial.waiting);
		assertFalse(tutorial.isActive());
		assertFalse(RenderState.isPaused());

		// the coins first reach 100
		Game.globals.stats.removeCoins((int) Game.globals.stats.getCoins());
		Game.globals.stats.addCoins(100);
		assertTrue(tutorial.isStepActive(12));
		assertTrue(RenderState.isPaused());
		assertEquals(1, host.count(host.frames(25), "al_help_8"));
		// target is the step's OK box in game coordinates.
		host.tapIn((RectF) GameHost.field(tutorial, "target"));
		assertFalse(tutorial.isActive());
		assertFalse(RenderState.isPaused());
		// The default of true makes an unwritten key fail; false is the value GameHost.playing
		// writes for a step already seen.
		assertFalse(host.activity.getSharedPreferences("tutorial", 0).getBoolean("t12", true));
	}
}
