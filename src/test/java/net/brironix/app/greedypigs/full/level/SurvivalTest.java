/*
 * Plays survival levels the way the level menu starts them and checks the checkpoint saved on
 * reaching wave 10. The checkpoint is a save file at GP.getSaveFilePath plus a savemark preference
 * holding save, stage and level. To skip ahead, the tests write LevelManager's public fields
 * directly. They check that continuing restores coins, pressure, towers, mines, the wave index and
 * the generated waves. They also check that a lost file or a new start begins afresh, and that the
 * best wave and the checkpoint survive a new host.
 */
package net.brironix.app.greedypigs.full.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.GameHost;
import net.brironix.app.greedypigs.full.TileTable;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityType;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.renderer.RenderState;

@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	private GameHost host;
	private LevelManager waves;

	@Before
	public void setUp() {
		host = new GameHost();
		frames(120);
		// The manager is read after the first frames and kept for the test; a new host must be
		// read again from Game.globals.
		waves = Game.globals.levelManager;
	}

	/**
	 * Steps n frames and lets the game thread finish the next, so the test may touch the state.
	 */
	private void frames(int n) {
		host.frames(n);
		host.settle();
	}

	@After
	public void tearDown() {
		host.finish();
	}

	/**
	 * Starts the survival level the way the level menu does: the loading overlay, then startLevel.
	 */
	private void play(int world, int level) {
		// Both the panel and the mode are set to 1 before loading, as the level menu leaves them.
		RenderState.panel = RenderState.mode = 1;
		RenderState.world = world;
		RenderState.level = level;
		GP.renderer.startLoading();
		// Fifteen frames cover the loading overlay and the level start.
		frames(15);
	}

	/**
	 * Skips to the boss wave (index 9), lets its one pig leave play, and so reaches wave 10.
	 */
	private void reachCheckpoint() {
		waves.currentIndex = 9;
		// A count of one leaves a single pig in the boss wave, so one tickDown ends it.
		waves.getWave(9).currentCount = 1;
		frames(2);
		waves.getWave(9).tickDown();
		// These two frames let the manager move to wave 10 and write the checkpoint.
		frames(2);
	}

	@Test
	public void aCheckpointWhoseFileIsLostStartsTheLevelAfresh() {
		play(0, 2);
		reachCheckpoint();
		// Only the file goes; the savemark preference still says a save exists.
		assertTrue(new File(GP.getSaveFilePath()).delete());
		RenderState.setPage(RenderState.PAGE_LEVELS);
		frames(3);
		play(0, 2);
		assertFalse(waves.saved);
		// The default is true, so the test needs a stored false: the mark was cleared once the
		// file was missing.
		assertFalse(host.activity.getSharedPreferences("savemark", 0).getBoolean("save", true));
		assertEquals(0, waves.currentIndex);
		assertEquals(300, waves.getWaveCount());
		// Forty frames past wave 0's count give it time to end, so the index must reach 1.
		frames(waves.getWave(0).totalCount + 40);
		assertEquals(1, waves.currentIndex);
	}

	@Test
	public void theTenthWaveSavesACheckpointThatContinueRestores() {
		play(0, 2);
		assertEquals(300, waves.getWaveCount());
		EntityFactory factory = Game.globals.factory;
		Pig tower = factory.spawnTowerVariant(300f, 500f, 2, false);
		tower.setLevel(4);
		tower.setExperience(7);
		Game.globals.entities.add(tower);
		Game.globals.entities.add(factory.spawnMine(420f, 260f));
		Game.globals.stats.setCoins(345f);
		// The 25 damage must survive the save: after continuing, the pressure reads 275.
		Game.globals.stats.takeDamage(25f);
		frames(2);
		// No checkpoint exists before wave 10.
		assertFalse(new File(GP.getSaveFilePath()).exists());
		reachCheckpoint();
		SharedPreferences mark = host.activity.getSharedPreferences("savemark", 0);
		assertTrue(new File(GP.getSaveFilePath()).exists());
		assertTrue(waves.saved && mark.getBoolean("save", false));
		assertEquals(2, mark.getInt("level", -1));
		// These three wave values are recorded so the continued level must bring back the same
		// waves rather than newly made ones.
		int countdown = waves.getWave(10).totalCount;
		int pigs = ((PigLane) waves.getWave(11).spawners.get(0)).getLength();
		int species = ((PigLane) waves.getWave(12).spawners.get(0)).getPigType();

		RenderState.setPage(RenderState.PAGE_LEVELS);
		// Coins are zeroed after saving, so 345 after continuing can only come from the
		// checkpoint.
		Game.globals.stats.setCoins(0f);
		frames(3);
		// Leaving for the level page must clear every entity before the continue.
		assertEquals(0, Game.globals.entities.getEntities().size());
		// Stage and level come from the mark, as a continue from the menu would read them.
		play(mark.getInt("stage", 0), mark.getInt("level", 0));

		assertEquals(2, RenderState.level);
		assertEquals(345f, Game.globals.stats.getCoins(), 0.01f);
		assertEquals(275f, Game.globals.stats.getPressure(), 0.01f);
		ObjectList towers = factory.getTowers();
		assertEquals(1, towers.size());
		Pig restored = (Pig) towers.get(0);
		assertEquals(2, restored.getVariant());
		assertEquals(4, restored.getLevel());
		assertEquals(7, restored.getExperience());
		assertEquals(300f, restored.getPosition().x, 0.01f);
		int mines = 0;
		ObjectList placed = Game.globals.entities.getEntities();
		for (int i = 0; i < placed.size(); i++) {
			Pig p = (Pig) placed.get(i);
			// Only mines are counted, and each must sit where it was placed.
			if (p.getType() == EntityType.MINE) {
				mines++;
				assertEquals(260f, p.getPosition().y, 0.01f);
			}
		}
		assertEquals(1, mines);
		assertEquals(10, waves.currentIndex);
		assertEquals(300, waves.getWaveCount());
		assertEquals(countdown, waves.getWave(10).totalCount);
		assertEquals(pigs, ((PigLane) waves.getWave(11).spawners.get(0)).getLength());
		assertEquals(species, ((PigLane) waves.getWave(12).spawners.get(0)).getPigType());
		// The countdown plus 40 frames is enough for wave 10 to end, reaching 11.
		frames(countdown + 40);
		assertEquals(11, waves.currentIndex);
	}

	@Test
	public void newStartsAfreshFromTheTableMoney() {
		play(0, 1);
		Game.globals.entities.add(Game.globals.factory.spawnTowerVariant(300f, 500f, 0, false));
		reachCheckpoint();
		assertTrue(waves.saved);
		RenderState.setPage(RenderState.PAGE_LEVELS);
		frames(3);
		// saveProgress(false) drops the checkpoint, as choosing a new start does.
		waves.saveProgress(false);
		play(0, 1);
		assertFalse(host.activity.getSharedPreferences("savemark", 0).getBoolean("save", true));
		assertEquals(0, waves.currentIndex);
		assertEquals(0, Game.globals.factory.getTowers().size());
		// The starting coins must be the tile table's entry for world 0, level 1, not the saved
		// amount.
		assertEquals(TileTable.tileTable[0][1], Game.globals.stats.getCoins(), 0.01f);
	}

	@Test
	public void theBestWaveAndTheCheckpointOutlastARestart() {
		play(0, 3);
		reachCheckpoint();
		// The damage ends the level as lost while the checkpoint is on disk.
		Game.globals.stats.takeDamage(1000f);
		frames(3);
		assertTrue(RenderState.isLost());
		host.finish();
		// A new host stands for a restart of the app; the values below must come back from
		// storage.
		host = new GameHost();
		frames(3);
		// The score tracker must still hold 9 as the best wave for world 0, level 3.
		assertEquals(9, Game.globals.scoreTracker.getWave(0, 3));
		assertTrue(Game.globals.levelManager.saved);
	}
}
