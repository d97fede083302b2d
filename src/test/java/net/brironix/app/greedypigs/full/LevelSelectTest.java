/*
 * Drives the world-0 level select the way a player would, by tapping inside the menu's button and
 * cell rectangles, then checks what is drawn and which menu flags and static RenderState values
 * each tap sets. Each test runs 120 frames on a fresh host with the purchase and debug flags
 * cleared. openLevels then taps Play and the first world card to reach menu state 2. Private menu
 * fields are read by name through GameHost.field, so renaming them breaks these tests. Because
 * setUp clears GP.debugMode, the tests read it turning true as the sign of a purchase request.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.LeaderboardScreen;
import net.brironix.app.greedypigs.full.hud.MenuScreen;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * The level select of world 0 and the screens it opens, driven by touches at their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	private GameHost host;
	private MenuScreen menu;

	@Before
	public void setUp() {
		Myandroidmarketbilling.purchased = false;
		GP.debugMode = false;
		host = new GameHost();
		host.frames(120);
		menu = Game.globals.menuScreen;
	}

	@After
	public void tearDown() {
		host.finish();
		Myandroidmarketbilling.purchased = false;
	}

	private void openLevels() {
		host.tapIn(button(0));
		// The card is tapped through a zero-size rectangle at its x, y, so the touch lands on that
		// exact point.
		Button card = (Button) menu.launchPicker.items.get(0);
		host.tapIn(new RectF(card.x, card.y, card.x, card.y));
		assertEquals(2, (int) (Integer) GameHost.field(menu, "state"));
	}

	private RectF button(int i) {
		return ((RectF[]) GameHost.field(menu, "buttons"))[i];
	}

	private RectF rect(String name) {
		return (RectF) GameHost.field(menu, name);
	}

	private boolean flag(String name) {
		return (Boolean) GameHost.field(menu, name);
	}

	private RectF cell(int i) {
		return ((RectF[]) GameHost.field(menu.levelPicker.items.get(0), "cells"))[i];
	}

	@Test
	public void cellsShowLockStarsAndBestScoreOrWaveUnderTheirTab() {
		Game.globals.progress.setStars(0, 0, 0, 3);
		Game.globals.scoreTracker.bestScores[0][0] = 1234;
		openLevels();
		List<StandInGL.Draw> frame = host.frame();
		// the five locked cells show the stars they need: 2, 4, 5, 8, 10
		assertEquals(6, host.count(frame, "al_number11"));
		assertEquals(4, host.count(frame, "al_number15"));
		// With 3 stars on level 0 the cell draws three more al_hud quads than with 0 stars, which
		// is the difference the next check measures.
		int withStars = host.count(frame, "al_hud");
		Game.globals.progress.setStars(0, 0, 0, 0);
		assertEquals(withStars - 3, host.count(host.frames(5), "al_hud"));

		Game.globals.progress.setStatus(1, 0, 0, 2);
		Game.globals.scoreTracker.bestWaves[0][0] = 57;
		// Button 5 switches to the survival tab (panel 1, mode 1) and button 4 back to story (mode
		// 0); on survival no locked-star labels are drawn.
		host.tapIn(button(5));
		assertEquals(1, RenderState.panel);
		assertEquals(1, RenderState.mode);
		frame = host.frames(5);
		assertEquals(2, host.count(frame, "al_number15"));
		assertEquals(0, host.count(frame, "al_number11"));
		host.tapIn(button(4));
		assertEquals(0, RenderState.mode);
	}

	@Test
	public void aLockedCellShowsTheStarsOwnedAndNeeded() {
		Game.globals.progress.setStars(0, 0, 0, 3);
		openLevels();
		// Cell 2 needs 4 stars and only 3 are owned, so the tap opens the star message instead of
		// the level.
		host.tapIn(cell(2));
		assertTrue(flag("showingStars"));
		// "3a4" beside the six cell labels
		assertEquals(9, host.count(host.frames(5), "al_number11"));
		// Menu coordinates count y upward, so the view centre is tapped at screen height minus its
		// y.
		host.tap(ViewCamera.viewCenterX, Display.height - ViewCamera.viewCenterY);
		assertFalse(flag("showingStars"));
	}

	@Test
	public void anOpenStoryCellGoesThroughTheDifficultyAndTheLoadingOverlayIntoTheLevel() {
		Game.globals.progress.setStatus(0, 0, 1, 1);
		openLevels();
		host.tapIn(cell(1));
		assertTrue(flag("showingDifficulty"));
		// The second difficulty button sets difficulty 1 and starts the transition; the loading
		// overlay is drawn while it runs, and ten frames end it with level 1 active and the menu
		// disabled.
		host.tapIn(rect("secondButton"));
		assertEquals(1, RenderState.difficulty);
		assertTrue(Game.globals.transitions.isRunning());
		assertEquals(1, host.count(host.frame(), "al_loading"));
		host.frames(10);
		assertFalse(Game.globals.transitions.isRunning());
		assertEquals(0, RenderState.world);
		assertEquals(1, RenderState.level);
		assertTrue((Boolean) GameHost.field(Game.globals.levelManager, "active"));
		assertFalse((Boolean) GameHost.field(menu, "enabled"));
	}

	@Test
	public void continueOnTheStoryTabBringsBackTheBuiltTowerAndItsCoins() {
		Game.globals.progress.setStatus(0, 0, 1, 1);
		openLevels();
		host.tapIn(cell(1));
		host.tapIn(rect("firstButton"));
		host.frames(10);
		// Building one tower at the bottom-left spot leaves 120 coins, the value the continued
		// game must bring back.
		host.build(Game.globals.screen.bottomLeftRect, 200, 200);
		assertEquals(120f, Game.globals.stats.getCoins(), 0f);
		host.finish();

		// setUp makes a second host within the same test; the cell now shows the options panel
		// instead of the difficulty choice, and continuing must restore the tower and the 120
		// coins.
		setUp();
		openLevels();
		host.tapIn(cell(1));
		assertTrue(flag("showingOptions"));
		host.tapIn(rect("continueButton"));
		host.frames(10);
		host.settle();
		assertEquals(1, RenderState.level);
		assertEquals(1, Game.globals.factory.getTowers().size());
		assertEquals(120f, Game.globals.stats.getCoins(), 0f);
	}

	@Test
	public void aSurvivalCellAsksForThePurchaseThenOffersNewOrContinue() {
		Game.globals.progress.setStars(0, 0, 0, 1);
		Game.globals.progress.setStatus(1, 0, 0, 2);
		Game.globals.levelManager.saved = true;
		openLevels();
		host.tapIn(button(5));
		host.tapIn(cell(0));
		assertTrue("a purchase was requested", GP.debugMode);
		assertFalse(flag("showingOptions"));

		// With the purchase flag set, the same cell opens the options; new game asks for
		// confirmation, and No returns to the options.
		Myandroidmarketbilling.purchased = true;
		host.tapIn(cell(0));
		assertTrue(flag("showingOptions"));
		host.tapIn(rect("newGameButton"));
		assertTrue("new asks to confirm", flag("confirmingNewGame"));
		host.tapIn(rect("noButton"));
		assertFalse(flag("confirmingNewGame"));
		assertTrue(flag("showingOptions"));
	}

	@Test
	public void theShopOpensAndCloses() {
		openLevels();
		host.tapIn(button(3));
		assertTrue(flag("showingShop"));
		assertTrue(host.count(host.frames(5), "al_option") > 0);
		host.tapIn(button(7));
		assertFalse(flag("showingShop"));
	}

	@Test
	public void theLeaderboardShowsItsBoardsPagesRowsAndOwnRankAndGoesBack() {
		// Twelve scores from 100 to 1200 go through message 2, which the paging checks expect as
		// ten rows on the first page and two on the second.
		for (int i = 1; i <= 12; i++) {
			Game.globals.scoreTracker.score = i * 100;
			GP.messageHandler.sendEmptyMessage(2);
		}
		openLevels();
		host.tapIn(button(1));
		LeaderboardScreen board = Game.globals.leaderboard;
		assertTrue(board.active);
		assertFalse((Boolean) GameHost.field(menu, "enabled"));
		host.frames(3);
		assertEquals(10, board.rowCount);
		assertTrue(board.loaded);
		assertNotNull(board.ownScore);

		// Plus moves the first shown rank from 1 to 11, and minus moves it back.
		host.tapIn((RectF) GameHost.field(board, "plusButton"));
		host.frames(3);
		assertEquals(11, board.firstRanks[0]);
		assertEquals(2, board.rowCount);
		host.tapIn((RectF) GameHost.field(board, "minusButton"));
		host.frames(3);
		assertEquals(1, board.firstRanks[0]);
		assertEquals(10, board.rowCount);

		// Tapping the third pig selects board 2, which loads again; the footer then closes the
		// board and re-enables the menu.
		host.tapIn(((RectF[]) GameHost.field(board, "pigRects"))[2]);
		host.frames(3);
		assertEquals(2, board.selectedIndex);
		assertTrue(board.loaded);

		host.tapIn((RectF) GameHost.field(board, "footerRect"));
		assertFalse(board.active);
		assertTrue((Boolean) GameHost.field(menu, "enabled"));
	}
}
