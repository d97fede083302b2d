/*
 * Drives the whole game in Robolectric through GameHost and checks its start: after 120 frames the
 * display has started, the recorded frame drew the title art and the title music plays. A touch
 * given in window pixels must reach the game input with its y measured from the bottom. Losing
 * window focus must stop stepping and music and store the sound setting, and regaining it must
 * resume both, on the title and in a level. Each test builds its own host, which tearDown
 * finishes.
 */
package net.brironix.app.greedypigs.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.glstub.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.finish();
	}

	@Test
	public void startsOnTheTitleDrawnWithItsArt() {
		host = new GameHost();
		// The draws come as GL texture ids; textureName maps each back to a name so the set can be
		// searched for the title art.
		List<StandInGL.Draw> frame = host.frames(120);
		Set<String> textures = new HashSet<String>();
		for (StandInGL.Draw d : frame) {
			textures.add(host.textureName(d.texture));
		}
		assertTrue(Game.globals.display.started);
		assertTrue(textures.toString(), textures.contains("al_menu_1"));
		assertTrue(SoundManager.getTitleMusic().isPlaying());
	}

	@Test
	public void aTouchReachesTheGameInput() {
		host = new GameHost();
		host.frames(5);
		host.touch(MotionEvent.ACTION_DOWN, 100, 40);
		host.frames(2);
		assertTrue(Game.globals.input.getTouchState().isHeld());
		assertEquals(100f, Game.globals.input.getTouchState().downPoint.x, 0.01f);
		// The touch y counts down from the top, the game's up from the bottom: with a height of
		// 480, a touch at 40 lands at 440.
		assertEquals(Display.height - 40f, Game.globals.input.getTouchState().downPoint.y, 0.01f);
	}

	@Test
	public void losingFocusPausesTheLoopAndMusicAndSavesTheSoundSetting() {
		host = new GameHost();
		host.frames(120);
		Game.globals.sound.setSoundEnabled(false);
		// The focus change is called on the activity directly, as the window would.
		host.activity.onWindowFocusChanged(false);
		host.frames(2);
		// stepped false means no game frame ran in the two frames after focus was lost.
		assertFalse(host.stepped);
		assertFalse(SoundManager.getTitleMusic().isPlaying());
		// The default is true, so only a stored false passes.
		assertFalse(host.activity.getSharedPreferences("GreedyPigsPrefs", 0).getBoolean("enableSound", true));
		host.activity.onWindowFocusChanged(true);
		host.frames(2);
		assertTrue(host.stepped);

		// In a level the game music stops with the focus and comes back with it.
		host.finish();
		host = GameHost.playing(1);
		Game.globals.sound.setSoundEnabled(true);
		host.frames(2);
		// settle lets the game thread finish its frame before the music is read.
		host.settle();
		assertTrue(SoundManager.getGameMusic().isPlaying());
		host.activity.onWindowFocusChanged(false);
		host.frames(2);
		assertFalse(SoundManager.getGameMusic().isPlaying());
		host.activity.onWindowFocusChanged(true);
		// Five frames after focus returns give the music time to restart before it is checked.
		host.frames(5);
		host.settle();
		assertTrue(SoundManager.getGameMusic().isPlaying());
	}
}
