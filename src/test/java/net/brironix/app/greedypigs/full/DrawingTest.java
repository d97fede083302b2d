package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.graphics.TexturedQuad;
import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.renderer.Renderer;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;
import net.brironix.app.greedypigs.glstub.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	private GameHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.finish();
		}
	}

	@Test
	public void aFrameQueuedThroughSpriteDrawerIsDrawnInLayerOrderWithItsTextures() {
		host = new GameHost();
		host.frames(3);
		host.settle();
		RenderQueue gameQueue = Game.globals.renderQueue;
		RenderQueue queue = new RenderQueue();
		Renderer renderer = new Renderer(Game.globals.textures);
		// SpriteDrawer writes to whatever queue Game.globals.renderQueue holds, so swapping it
		// routes these three sprites to the fresh queue.
		Game.globals.renderQueue = queue;
		try {
			// Atlases 0, 2 and 8 go on layers 9, 2 and 5. The expected bind order of atlases 2, 8,
			// 0 is the layers sorted upward, not the order the calls were made.
			SpriteDrawer.setLayer(9);
			SpriteDrawer.drawSpriteScaled(0, 0, 10.0F, 10.0F, 0, 1.0F);
			SpriteDrawer.setLayer(2);
			SpriteDrawer.drawSpriteScaled(2, 0, 10.0F, 10.0F, 0, 1.0F);
			SpriteDrawer.setLayer(5);
			SpriteDrawer.drawSpriteScaled(8, 0, 10.0F, 10.0F, 0, 1.0F);
			queue.flush(renderer);
			renderer.onDrawFrame(host.gl.getGl());
		} finally {
			Game.globals.renderQueue = gameQueue;
		}
		List<Integer> bound = new ArrayList<Integer>();
		for (StandInGL.Draw d : host.gl.takeFrame()) {
			bound.add(d.texture);
		}
		assertEquals(Arrays.asList(texture(2), texture(8), texture(0)), bound);
	}

	@Test
	public void aComicPanelIsDrawnAtItsSizeFromTheFirstDrawAndAfterItsSizeChanges() {
		host = new GameHost();
		host.frames(3);
		host.settle();
		TexturedQuad panel = new TexturedQuad();
		panel.setTexture(Game.globals.atlas.getLevel(0).resource);
		// The second crop is set after a draw. The ratio of the two drawn heights must equal 512 /
		// 371, about 1.38, and the ratio of the widths 256 / 244, about 1.05.
		panel.setCrop(256.0F, 140.0F, 256.0F, 90.0F, 256.0F, 512.0F, 2);
		panel.draw(0.0F, 0.0F);
		panel.setCrop(244.0F, 150.0F, 244.0F, 100.0F, 244.0F, 371.0F, 2);
		panel.draw(0.0F, 0.0F);
		List<StandInGL.Draw> drawn = host.gl.takeFrame();
		// The panel's two draws are the last two of the frame.
		float[] first = drawn.get(drawn.size() - 2).bounds;
		float[] second = drawn.get(drawn.size() - 1).bounds;
		assertEquals(512.0F / 371.0F, (first[3] - first[1]) / (second[3] - second[1]), 0.01F);
		assertEquals(256.0F / 244.0F, (first[2] - first[0]) / (second[2] - second[0]), 0.01F);
	}

	private static int texture(int atlas) {
		int id = Game.globals.atlas.getLevel(atlas).resource.textureId;
		// Guards against an atlas with no uploaded texture, whose 0 id would compare equal to any
		// other such atlas.
		assertTrue(id != 0);
		return id;
	}

	@Test
	public void theNextFlushWaitsUntilThePreviousBufferIsDrawnAndPauseReleasesIt() throws InterruptedException {
		final RenderQueue queue = new RenderQueue();
		// A standalone renderer over its own ResourceLoader, with no GameHost running.
		final Renderer renderer = new Renderer(new ResourceLoader(RuntimeEnvironment.getApplication()));
		Runnable flush = new Runnable() {
			@Override
			public void run() {
				queue.flush(renderer);
			}
		};
		// The first flush returns at once, but its buffer stays pending until a draw.
		queue.flush(renderer);
		Thread second = new Thread(flush);
		second.start();
		// Still alive after 300 ms shows the second flush is blocked behind the undrawn first
		// buffer, and the draw below releases it.
		second.join(300);
		assertTrue(second.isAlive());
		renderer.onDrawFrame(new StandInGL().getGl());
		second.join(2000);
		assertFalse(second.isAlive());
		Thread third = new Thread(flush);
		third.start();
		third.join(300);
		// The third flush blocks behind the second's buffer the same way, and pause releases it
		// without a draw.
		assertTrue(third.isAlive());
		renderer.pause();
		third.join(2000);
		assertFalse(third.isAlive());
	}
}
