/*
 * Loads the game's data outside play, in three tests. Every atlas through LevelLoader and every
 * sheet through LevelSet must decode to an image of the size its loader reports. Every story map
 * is walked by a pig from each entry to the goal, and from there to an exit. A map built in memory
 * checks the goal distances cell by cell. walk steps through a distance field one cell at a time
 * and fails with the map's name if it gets stuck or runs too long.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.LevelLoader;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.level2.TileMap;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.sprite.Level;
import net.brironix.app.greedypigs.full.sprite.LevelSet;
import net.brironix.app.greedypigs.full.sprite.ResourceNames;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private GameHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.finish();
		}
	}

	@Test
	public void everyAtlasAndSheetLoadsThroughItsLoaderWithItsImage() throws ReflectiveOperationException {
		// A running game is started first because loadLevel uploads through Game.globals.textures.
		host = new GameHost();
		host.frames(3);
		host.settle();
		Resources resources = host.activity.getResources();
		LevelLoader atlases = new LevelLoader();
		for (int i = 0; i < LevelData.resourceNames.length; i++) {
			atlases.loadLevel(i, Game.globals.textures);
			LevelData atlas = atlases.getLevel(i);
			String name = LevelData.resourceNames[i];
			assertTrue(name, atlas.cellCount > 0);
			assertImage(name, resources, atlas.resource, atlas.width, atlas.height);
		}
		LevelSet sheets = new LevelSet();
		sheets.loadAll();
		// Level keeps its image in the private field "resource", so it is read by reflection.
		Field image = Level.class.getDeclaredField("resource");
		image.setAccessible(true);
		for (int i = 0; i < ResourceNames.names.length; i++) {
			Level sheet = sheets.getLevel(i);
			String name = ResourceNames.names[i];
			assertTrue(name, sheet.layerCount > 0 && sheet.cellCount > 0);
			assertImage(name, resources, (RawResource) image.get(sheet), sheet.width, sheet.height);
		}
	}

	private static void assertImage(String name, Resources resources, RawResource image, int width, int height) {
		assertNotNull(name, image);
		// GameHost.textureName treats a resource id of 0 as text made at run time, so 0 here would
		// mean the atlas has no packaged image.
		assertTrue(name, image.resourceId != 0);
		Bitmap bitmap = image.decode(resources);
		assertNotNull(name, bitmap);
		assertEquals(name, width, bitmap.getWidth());
		assertEquals(name, height, bitmap.getHeight());
	}

	@Test
	public void everyMapLoadsAndAPigFromEachEntryReachesTheGoalAndThenAnExit() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// Three worlds of six levels each: raw resources map_0_0 through map_2_5, looked up by
		// name.
		for (int world = 0; world < 3; world++) {
			for (int level = 0; level < 6; level++) {
				String name = "map_" + world + "_" + level;
				TileMap map = new TileMap();
				map.load(new DataInputStream(resources.openRawResource(
						resources.getIdentifier(name, "raw", RuntimeEnvironment.getApplication().getPackageName()))));
				// enemies and the distance arrays are read only after one enabled update with zero
				// delta, which fills them.
				map.setEnabled(true);
				map.update(0.0F, null);
				assertTrue(name, map.enemies.count > 0);
				for (int e = 0; e < map.enemies.count; e++) {
					// From each entry, follows goalDistance to a tile of type 11 (passed twice, so
					// only 11 ends it). From that goal tile it follows mineDistance to a tile of
					// type 4 or 5.
					int goal = walk(name, map, map.goalDistance, map.enemies.get(e), 11, 11);
					walk(name, map, map.mineDistance, goal, 4, 5);
				}
			}
		}
	}

	@Test
	public void theDistancesReachEveryCellOfAWideOpenMap() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Stream layout as TileMap.load reads it: a UTF name, width 40, height 40, a short 0, then
		// one short per cell for 1600 cells. Only cell 0 is type 11.
		out.writeUTF("open");
		out.writeShort(40);
		out.writeShort(40);
		out.writeShort(0);
		for (int cell = 0; cell < 40 * 40; cell++) {
			out.writeShort(cell == 0 ? 11 : 0);
		}
		TileMap map = new TileMap();
		map.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		map.setEnabled(true);
		map.update(0.0F, null);
		// The goal is the first cell of the top row, which the map keeps at (0, 39).
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				// Each value is the step count to (0, 39). For example (0, 39) gives 0, (5, 30)
				// gives 5 + 9 = 14, and (39, 0) gives 39 + 39 = 78.
				assertEquals(x + 39 - y, map.goalDistance[x][y]);
			}
		}
	}

	/**
	 * Follows the distance field as PigBehavior.updatePath does, until a tile of either end type.
	 */
	private static int walk(String name, TileMap map, int[][] distances, int tile, int end, int otherEnd) {
		// A walk that never repeats a cell takes at most width * height steps, so a longer walk
		// means the pig loops.
		for (int steps = 0; steps <= map.width * map.height; steps++) {
			// tiles is indexed [column][row], with a tile number of row * width + column.
			int type = map.tiles[tile % map.width][tile / map.width];
			if (type == end || type == otherEnd) {
				return tile;
			}
			int next = -1;
			// Tries directions 4, 1, 2 and 8 in that order and keeps the first cell neighborIndex
			// gives; -1 means that direction gave none.
			for (byte direction : new byte[] { 4, 1, 2, 8 }) {
				if (next == -1) {
					next = map.neighborIndex(distances, tile, direction);
				}
			}
			assertTrue(name + " stuck at " + tile, next != -1);
			tile = next;
		}
		throw new AssertionError(name + " never arrives");
	}
}
