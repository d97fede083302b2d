/*
 * Checks the level-unlocking rules of the shared progress object. Star totals per world open later
 * cells, and a win on a world's last level opens the next world only while the purchase flag is
 * set. A cell's status also moves from newly opened to played once its level runs. Each test
 * starts with the purchase flag cleared and mode and world at 0, and the static levelComplete flag
 * is cleared again after each test.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.LevelProgress;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * The unlocking rules behind the level select's locks.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelProgressTest {
	private GameHost host;
	private LevelProgress progress;

	@Before
	public void setUp() {
		Myandroidmarketbilling.purchased = false;
		host = new GameHost();
		progress = Game.globals.progress;
		RenderState.mode = 0;
		RenderState.world = 0;
	}

	@After
	public void tearDown() throws Exception {
		won(false);
		Myandroidmarketbilling.purchased = false;
		host.finish();
	}

	/**
	 * levelComplete is a private static field of RenderState, so it is written through reflection
	 * with a null receiver.
	 */
	private static void won(boolean value) throws Exception {
		Field field = RenderState.class.getDeclaredField("levelComplete");
		field.setAccessible(true);
		field.setBoolean(null, value);
	}

	@Test
	public void aCellUnlocksWhenItsWorldsStarsReachItsThresholdAndStaysUnlocked() {
		RenderState.level = 1;
		// Level 0 with 2 stars plus level 1 with 1 star gives world 0 three stars: enough for cell
		// 1, one short of the 4 that cell 2 needs.
		progress.setStars(0, 0, 0, 2);
		progress.setStars(0, 0, 1, 1);
		progress.unlockNext();
		assertTrue(progress.isUnlocked(0, 0, 1));
		assertFalse("needs 4 stars", progress.isUnlocked(0, 0, 2));
		// Raising level 1 to 2 stars makes the world total 4, which opens cell 2; reset afterwards
		// must leave it open.
		progress.setStars(0, 0, 1, 2);
		progress.unlockNext();
		assertTrue(progress.isUnlocked(0, 0, 2));
		assertFalse("needs 5 stars", progress.isUnlocked(0, 0, 3));
		assertFalse("survival stays apart", progress.isUnlocked(1, 0, 2));
		progress.reset();
		assertTrue(progress.isUnlocked(0, 0, 2));
	}

	@Test
	public void winningAWorldsLastLevelOpensTheNextWorldOnlyOncePaidFor() throws Exception {
		RenderState.level = 5;
		won(true);
		progress.unlockNext();
		assertFalse(progress.isUnlocked(0, 1, 0));
		Myandroidmarketbilling.purchased = true;
		won(false);
		progress.unlockNext();
		assertFalse("only a won level opens the next world", progress.isUnlocked(0, 1, 0));
		won(true);
		progress.unlockNext();
		assertTrue(progress.isUnlocked(0, 1, 0));
	}

	@Test
	public void aNewlyOpenedCellShowsAsPlayedOnceItsLevelStarts() {
		// Status 1 marks a newly opened cell; starting level 1 and running three frames turns it
		// to 2, while cell 2 stays at 0.
		progress.setStatus(0, 0, 1, 1);
		RenderState.selectIndex(1);
		host.frames(3);
		assertEquals(2, progress.levelStatus[0][0][1]);
		assertEquals(0, progress.levelStatus[0][0][2]);
	}
}
