package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.RectF;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.vending.billing.Consts;
import com.android.vending.billing.Myandroidmarketbilling;
import com.android.vending.billing.PurchaseDatabase;
import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.r;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.LeaderboardScreen;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * Leaderboard, purchase, banner and dialogs through their stand-ins. The menu's view is the whole
 * screen, so a menu point (x, y up) is tapped at screen (x, height - y).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.finish();
		Myandroidmarketbilling.purchased = false;
	}

	private void tap(float x, float y) {
		host.tap(x, Display.height - y);
	}

	/**
	 * getDeclaredField looks only at the owner's own class, so this reads fields declared there
	 * and not inherited ones.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private RectF menuButton(int index) throws ReflectiveOperationException {
		return ((RectF[]) field(Game.globals.menuScreen, "buttons"))[index];
	}

	/**
	 * Writes a purchased row for the second product id, then pauses and resumes the activity and
	 * runs two frames; the callers expect the purchase to take effect by then.
	 */
	private void recordPurchase() {
		PurchaseDatabase db = new PurchaseDatabase(host.activity);
		db.updatePurchase("order", Myandroidmarketbilling.productIds[1], Consts.PurchaseState.PURCHASED, 0L, "");
		db.close();
		host.controller.pause().resume();
		host.frames(2);
	}

	/** Title, then the world pager on world 0. */
	private void openWorlds() throws ReflectiveOperationException {
		host.frames(150);
		GP.debugMode = false;
		tap(menuButton(0).centerX(), menuButton(0).centerY());
	}

	@Test
	public void aNewBestScoreShowsOnTheBoardWithTheOwnRank() throws ReflectiveOperationException {
		host = new GameHost();
		host.frames(150);
		// Level 0 is started and finished, page 2 is set, and menu button 1 opens the board, so
		// the score looked for is the one the finished level left in the score tracker.
		RenderState.selectIndex(0);
		host.frames(5);
		RenderState.finishLevel();
		host.frames(5);
		int score = Game.globals.scoreTracker.getScore();
		RenderState.setPage(2);
		host.frames(5);
		tap(menuButton(1).centerX(), menuButton(1).centerY());
		boolean submitted = false;
		for (n kept : r.a().kept(0)) {
			submitted |= kept.g().intValue() == score;
		}
		assertTrue(submitted);
		LeaderboardScreen board = Game.globals.leaderboard;
		assertTrue(board.loaded);
		// The board shows at most step rows, so with fewer kept entries than step the row count
		// equals the entry count.
		assertEquals(Math.min(r.a().kept(0).size(), board.step), board.rowCount);
		assertNotNull(board.ownScore);
		assertNull(shadowOf(host.activity).getDialogById(0));
		int texts = 0;
		for (StandInGL.Draw d : host.frames(5)) {
			texts += host.textureName(d.texture).equals("text") ? 1 : 0;
		}
		// Three text draws per row plus three others: 10 rows give 33.
		assertEquals(board.rowCount * 3 + 3, texts);
	}

	@Test
	public void aLockedWorldAsksTheMarketAndOpensOnceBought() throws ReflectiveOperationException {
		host = new GameHost();
		RenderState.mode = 0;
		Game.globals.progress.setStars(0, 0, 5, 3);
		openWorlds();
		Button world = (Button) Game.globals.menuScreen.launchPicker.items.get(1);
		host.swipeToNext(Game.globals.menuScreen.launchPicker);
		// 20 frames let the pager bring card 1 to the centre before its stored x, y is tapped.
		host.frames(20);
		tap(world.x, world.y);
		// The locked world answers with the first billing status message as a toast and stays
		// locked.
		assertEquals(Myandroidmarketbilling.statusMessages[0], ShadowToast.getTextOfLatestToast());
		assertFalse(Game.globals.progress.isUnlocked(0, 1, 0));
		assertEquals(2, GP.mainLayout.getChildCount());
		recordPurchase();
		assertTrue(Game.globals.progress.isUnlocked(0, 1, 0));
		assertEquals(1, GP.mainLayout.getChildCount());
		tap(world.x, world.y);
		assertEquals(2, field(Game.globals.menuScreen, "state"));
	}

	@Test
	public void aPaidStageAsksTheMarketAndStartsOnceBought() throws ReflectiveOperationException {
		host = new GameHost();
		Game.globals.progress.setStars(0, 0, 0, 1);
		openWorlds();
		Button world = (Button) Game.globals.menuScreen.launchPicker.items.get(0);
		tap(world.x, world.y);
		// After opening world 0 and switching to the survival tab, tapping stage cell 0 shows the
		// same toast and starts no transition until the purchase is recorded.
		tap(menuButton(5).centerX(), menuButton(5).centerY());
		assertEquals(1, RenderState.mode);
		RectF stage = ((RectF[]) field(Game.globals.menuScreen.stagePicker.items.get(0), "cells"))[0];
		tap(stage.centerX(), stage.centerY());
		assertEquals(Myandroidmarketbilling.statusMessages[0], ShadowToast.getTextOfLatestToast());
		assertFalse(Game.globals.transitions.isRunning());
		recordPurchase();
		tap(stage.centerX(), stage.centerY());
		assertTrue(Game.globals.transitions.isRunning());
	}

	@Test
	public void theBannerLeavesWithTheFocusAndComesBackTwoSecondsAfterIt() {
		host = new GameHost();
		host.frames(2);
		assertEquals(2, GP.mainLayout.getChildCount());
		// Losing focus removes the banner within a frame; after focus returns, it is still gone at
		// 1900 ms and is back as the second child at 2000 ms.
		host.activity.onWindowFocusChanged(false);
		host.frames(1);
		assertEquals(1, GP.mainLayout.getChildCount());
		host.activity.onWindowFocusChanged(true);
		host.idle(1900);
		assertEquals(1, GP.mainLayout.getChildCount());
		host.idle(100);
		assertEquals(GP.adView, GP.mainLayout.getChildAt(1));
	}

	@Test
	public void theWaitingAndFatalDialogsShowAndExitEndsTheActivity() {
		host = new GameHost();
		host.frames(2);
		// Message 5 shows the waiting progress dialog and message 8 the fatal alert, after which
		// the layout holds one child; the alert's negative button closes it and finishes the
		// activity.
		GP.messageHandler.sendEmptyMessage(5);
		host.frames(1);
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertEquals("waiting...", shadowOf(waiting).getMessage());
		GP.messageHandler.sendEmptyMessage(8);
		host.frames(1);
		AlertDialog fatal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(fatal.isShowing());
		assertEquals(1, GP.mainLayout.getChildCount());
		fatal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle(0);
		assertFalse(fatal.isShowing());
		assertTrue(host.activity.isFinishing());
	}
}
