/*
 * Checks three parts of the entity core, one per test. A Pig runs its components sorted by phase.
 * A ParticlePool hands out a fixed number of Pigs and resets each one it takes back. An entity
 * whose life reaches zero stays listed through one frame and is flushed by the next. The first two
 * tests build objects directly. The third starts a GameHost and calls settle before every read of
 * Game.globals, so the game thread is parked while the test looks.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.greedypigs.full.core.Component;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ParticlePool;
import net.brironix.app.greedypigs.full.core.Pig;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private GameHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.finish();
		}
	}

	/**
	 * A Component that appends its inherited phase to a shared list on each update, so the list
	 * records the order the Pig ran its components in.
	 */
	private static final class Step extends Component {
		private final List<Integer> log;

		Step(int phase, List<Integer> log) {
			this.phase = phase;
			this.log = log;
		}

		@Override
		public void update(float delta, Game parent) {
			log.add(phase);
		}
	}

	@Test
	public void aPigsComponentsRunInPhaseOrderWhateverOrderTheyWereAddedIn() {
		List<Integer> log = new ArrayList<Integer>();
		Pig pig = new Pig();
		// Phases 2 and 0 go in before refresh and phase 1 after it; the expected log 0, 1, 2 means
		// a component added after refresh still runs in phase order.
		pig.addComponent(new Step(2, log));
		pig.addComponent(new Step(0, log));
		pig.refresh();
		pig.addComponent(new Step(1, log));
		// The null parent is never read by Step.
		pig.update(0.0F, null);
		assertEquals(Arrays.asList(0, 1, 2), log);
	}

	@Test
	public void aPoolHandsOutNullWhenEmptyAndARecycledPigForgetsItsType() {
		ParticlePool pool = new ParticlePool(null);
		Pig last = null;
		// Every obtain up to getCapacity must succeed, so the pool is drained exactly; the obtain
		// after that must return null.
		for (int i = 0; i < pool.getCapacity(); i++) {
			last = (Pig) pool.obtain();
			assertNotNull(last);
		}
		assertNull(pool.obtain());
		// Gives the last Pig a type and a component before releasing it, so the asserts below show
		// that release clears both.
		last.setType(EntityType.TOWER);
		last.addComponent(new Step(0, new ArrayList<Integer>()));
		last.refresh();
		pool.release(last);
		Pig again = (Pig) pool.obtain();
		assertSame(last, again);
		assertEquals(EntityType.INVALID, again.getType());
		assertEquals(0, again.behaviorCount());
	}

	@Test
	public void anEntityRemovedDuringAnUpdateGoesBackToItsPoolOnlyAtTheNextFlush() {
		host = new GameHost();
		host.frames(3);
		host.settle();
		Pig smoke = Game.globals.factory.spawnSmoke(10.0F, 10.0F);
		int parts = smoke.behaviorCount();
		Game.globals.entities.add(smoke);
		// Zero life marks the smoke for removal during the next update; it must still be listed
		// with all its components after that frame, and only the following frame's flush removes
		// it, empties its components and sets its life back to 1.
		smoke.life = 0;
		host.frame();
		host.settle();
		assertTrue(Game.globals.entities.getEntities().indexOf(smoke, true) >= 0);
		assertEquals(parts, smoke.behaviorCount());
		host.frame();
		host.settle();
		assertFalse(Game.globals.entities.getEntities().indexOf(smoke, true) >= 0);
		assertEquals(0, smoke.behaviorCount());
		assertEquals(1, smoke.life);
	}
}
