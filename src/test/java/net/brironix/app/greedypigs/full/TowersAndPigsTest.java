/*
 * Starts a level by calling the renderer directly, then checks towers, enemies and arrows. One
 * test saves the towers and loads them back. Another damages the first wave pig far past its
 * health and waits for it to leave every entity list. The last checks that an arrow hurts only the
 * pig whose id it carries, and that a dead pig pays no further coins. Each test waits on GameHost
 * frames, calling settle before reading game state.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.greedypigs.full.ai.PigBehavior;
import net.brironix.app.greedypigs.full.combat.EffectKind;
import net.brironix.app.greedypigs.full.combat.EffectType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.renderer.RenderState;

@RunWith(RobolectricTestRunner.class)
public class TowersAndPigsTest {
	private GameHost host;

	@Before
	public void startLevel() {
		host = new GameHost();
		host.frames(3);
		// settle comes before the static render state is changed, so the game thread is not
		// mid-frame.
		host.settle();
		RenderState.mode = 0;
		GP.renderer.startLevel(0);
		// releaseHold lets the level run; without it the waits below could pass no frames of play.
		RenderState.releaseHold();
	}

	@After
	public void tearDown() {
		host.finish();
	}

	@Test
	public void aSavedTowerLoadsWithTheSameFields() {
		Pig tower = Game.globals.factory.spawnTowerVariant(120.5F, 200.25F, 2, true);
		tower.setLevel(4);
		tower.setExperience(9);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Every tower in the list is written, not only the one just spawned.
		Game.globals.factory.saveState(new DataOutputStream(bytes));
		ObjectList towers = Game.globals.factory.getTowers();
		int before = towers.size();
		// loadTowers appends to the same list rather than replacing it, so the count doubles and
		// the last entry is the loaded copy of the tower spawned last.
		Game.globals.factory.loadTowers(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		Pig loaded = (Pig) towers.get(towers.size() - 1);
		assertEquals(2 * before, towers.size());
		// A delta of zero demands the float position come back bit for bit.
		assertEquals(120.5F, loaded.getPosition().x, 0.0F);
		assertEquals(200.25F, loaded.getPosition().y, 0.0F);
		assertEquals(2, loaded.getVariant());
		assertEquals(4, loaded.getLevel());
		assertEquals(9, loaded.getExperience());
	}

	/**
	 * The first pig of the level's first wave, once it has joined the enemies.
	 */
	private Pig firstEnemy() {
		ObjectList enemies = Game.globals.enemies.getEntities();
		// Waits at most 2000 frames for the first wave to send a pig; if none comes, get(0) fails
		// the test.
		for (int i = 0; i < 2000 && enemies.size() == 0; i++) {
			host.frame();
			host.settle();
		}
		return (Pig) enemies.get(0);
	}

	@Test
	public void aWaveEnemyJoinsTheEnemiesAndLeavesThemWhenKilled() {
		ObjectList enemies = Game.globals.enemies.getEntities();
		Pig enemy = firstEnemy();
		PigBehavior ai = (PigBehavior) enemy.getComponent(PigBehavior.class);
		// The damage is far above any pig's health, and applyDamage must report the hit as true.
		assertTrue(ai.applyDamage(1000000, 0.0F, EffectType.INVALID, EffectKind.INVALID));
		// Removal may take some frames, so the loop waits up to 600 while the pig is still listed.
		for (int i = 0; i < 600 && enemies.indexOf(enemy, true) >= 0; i++) {
			host.frame();
			host.settle();
		}
		assertEquals(-1, enemies.indexOf(enemy, true));
		// The pig must also be gone from the global entity list, not just the enemies.
		assertEquals(-1, Game.globals.entities.getEntities().indexOf(enemy, true));
	}

	@Test
	public void anArrowHurtsOnlyALivePigThatStillHasTheAimedId() {
		Pig enemy = firstEnemy();
		PigBehavior ai = (PigBehavior) enemy.getComponent(PigBehavior.class);
		// Health and shield are summed so the check holds whichever of the two takes the hit.
		int left = ai.health + ai.shield;
		// An id one past the pig's own must leave it untouched even though the arrow starts on it.
		shoot(enemy, enemy.getId() + 1);
		assertEquals(left, ai.health + ai.shield);
		shoot(enemy, enemy.getId());
		assertTrue(ai.health + ai.shield < left);
		// Once killed, the pig pays its value once, not again for each arrow still on its way.
		assertTrue(ai.applyDamage(1000000, 0.0F, EffectType.INVALID, EffectKind.INVALID));
		enemy.die();
		// Coins are read after the death, so any pay for the kill is already counted and the next
		// arrow must add nothing.
		float coins = Game.globals.stats.getCoins();
		shoot(enemy, enemy.getId());
		assertEquals(coins, Game.globals.stats.getCoins(), 0.0F);
	}

	/**
	 * An arrow that starts on the pig, aimed at the given id.
	 */
	private void shoot(Pig enemy, int id) {
		float x = enemy.getPosition().x;
		float y = enemy.getPosition().y;
		// Start and target are both the pig's position, so the arrow reaches it within the two
		// frames that follow.
		Game.globals.entities.add(Game.globals.factory.spawnArrow(x, y, 0, x, y, id, enemy, enemy));
		host.frames(2);
		host.settle();
	}
}
