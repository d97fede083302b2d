/*
 * Drives the title screen and the world pager by tapping the menu's button rectangles and sending
 * back-key events, then checks the menu state, the sound setting, the started intent and purchase
 * requests. The menu state seen here is 0 on the title, 1 on the world select, 2 on a world's
 * levels and 3 on the info page. Each test first runs 120 frames with the purchase and debug flags
 * cleared.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.KeyEvent;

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
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * The title and the world select, driven by touches at their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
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
	}

	private int state() {
		return (Integer) GameHost.field(menu, "state");
	}

	private RectF button(int i) {
		return ((RectF[]) GameHost.field(menu, "buttons"))[i];
	}

	/**
	 * A zero-size rectangle at the card's x, y makes the tap land on that exact point.
	 */
	private void tapCard(int i) {
		Button card = (Button) menu.launchPicker.items.get(i);
		host.tapIn(new RectF(card.x, card.y, card.x, card.y));
	}

	@Test
	public void playOpensTheWorldSelectAndInfoOpensItsPageAndBack() {
		host.tapIn(button(0));
		assertEquals(1, state());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, state());
		host.tapIn(button(1));
		assertEquals(3, state());
		host.tapIn(button(0));
		assertEquals(0, state());
	}

	@Test
	public void theSoundButtonSwitchesMusicAndEffectsAndTheChoiceIsReadAtTheNextStart() {
		host.tapIn(button(2));
		assertFalse(Game.globals.sound.isSoundEnabled());
		assertFalse(SoundManager.getTitleMusic().isPlaying());
		// The second tap turns sound back on, and settle lets the music start before it is
		// checked. The third tap turns sound off again, and a new host after finish must start
		// silent, so the choice outlives the host.
		host.tapIn(button(2));
		host.settle();
		assertTrue(Game.globals.sound.isSoundEnabled());
		assertTrue(SoundManager.getTitleMusic().isPlaying());
		host.tapIn(button(2));
		host.finish();
		host = new GameHost();
		host.frames(120);
		assertFalse(Game.globals.sound.isSoundEnabled());
		assertFalse(SoundManager.getTitleMusic().isPlaying());
	}

	@Test
	public void moreGamesSendsTheMarketIntent() {
		host.tapIn(button(3));
		Intent sent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		// Only the start of the market search link is checked; the rest of the query is not.
		assertTrue(sent.getDataString(), sent.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void backAsksToQuitNoClosesThePromptYesEndsTheActivity() {
		RectF yes = (RectF) GameHost.field(menu, "yesButton");
		RectF no = (RectF) GameHost.field(menu, "noButton");
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue((Boolean) GameHost.field(menu, "confirmShown"));
		host.tapIn(no);
		assertFalse((Boolean) GameHost.field(menu, "confirmShown"));
		assertFalse(host.activity.isFinishing());
		host.key(KeyEvent.KEYCODE_BACK);
		host.tapIn(yes);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void worldCardsShowTheirStarsAndTheCentreCardOpensItsLevels() {
		// Stars of 3, 3, 3 and 2 on levels 0 to 3 give world 0 eleven stars, and
		// al_hud_halloween_1 to _3 are each drawn once.
		Game.globals.progress.setStars(0, 0, 0, 3);
		Game.globals.progress.setStars(0, 0, 1, 3);
		Game.globals.progress.setStars(0, 0, 2, 3);
		Game.globals.progress.setStars(0, 0, 3, 2);
		host.tapIn(button(0));
		List<StandInGL.Draw> frame = host.frame();
		assertEquals(1, host.count(frame, "al_hud_halloween_1"));
		assertEquals(1, host.count(frame, "al_hud_halloween_2"));
		assertEquals(1, host.count(frame, "al_hud_halloween_3"));
		// "11a18": the world's 11 stars of 18, drawn only on the open world's card
		assertEquals(5, host.count(frame, "al_number4"));
		// world is set to 2 first, so the check after the tap shows that opening card 0 sets world
		// 0 rather than keeping the old value.
		RenderState.world = 2;
		tapCard(0);
		assertEquals(2, state());
		assertEquals(0, RenderState.world);
	}

	@Test
	public void aSideCardComesToTheCentreAndALockedWorldAsksForThePurchase() {
		host.tapIn(button(0));
		// After the swipe, 20 frames let the pager settle on card 1; tapping that locked world
		// leaves the state at 1 and turns debugMode on.
		host.swipeToNext(menu.launchPicker);
		host.frames(20);
		assertEquals(1, menu.launchPicker.selectedIndex);
		assertFalse(GP.debugMode);
		tapCard(1);
		assertEquals(1, state());
		assertTrue("a purchase was requested", GP.debugMode);
	}
}
