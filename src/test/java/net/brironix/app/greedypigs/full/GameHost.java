package net.brironix.app.greedypigs.full;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import net.brironix.app.common.ui.Button;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.MenuScreen;
import net.brironix.app.greedypigs.full.hud.PigGameScreen;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.renderer.Renderer;
import net.brironix.app.greedypigs.glstub.StandInGL;
import net.brironix.app.ui.widget.Picker;

/**
 * Does the GL host's part for GP under Robolectric: starts the activity, hands the renderer the GL
 * stand-in, draws frames in step with the game thread and feeds touches and keys.
 */
public final class GameHost {
	public final ActivityController<GP> controller;
	public final GP activity;
	public final StandInGL gl = new StandInGL();
	private final Renderer renderer;
	/**
	 * Whether the game thread handed over a new frame after the last draw.
	 */
	public boolean stepped;

	public GameHost() {
		// The statics are reset before the activity is built, because the activity reads them as
		// it starts.
		freshProcess();
		// Tracks ten minutes long: Robolectric's looping player doubles its pending events with each
		// pass, so a short clip would flood the main looper once the clock moves.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(GP.class).setup();
		activity = controller.get();
		renderer = GP.renderer.getRenderer();
		renderer.onSurfaceCreated(gl.getGl(), null);
		renderer.onSurfaceChanged(gl.getGl(), Display.width, Display.height);
		// Drops the calls made while setting up the surface, so the first frame() returns only its
		// own draws.
		gl.takeFrame();
	}

	/**
	 * A new process starts with the game's flow statics at their first values; one test run keeps
	 * them from the test before.
	 */
	private static void freshProcess() {
		try {
			for (Field f : RenderState.class.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					if (f.getType() == int.class) {
						// pendingPage starts at -1; every other int starts at 0.
						f.setInt(null, f.getName().equals("pendingPage") ? -1 : 0);
					} else if (f.getType() == boolean.class) {
						f.setBoolean(null, false);
					}
				}
			}
			// The session held in r's static field current is cleared too, so a new one is made
			// for each test.
			Field session = com.scoreloop.client.android.core.b.r.class.getDeclaredField("current");
			session.setAccessible(true);
			session.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		GP.debugMode = false;
		MenuScreen.loadQueued = false;
		Game.selectedPig = null;
	}

	/**
	 * Draws the frame the game thread handed over last, waits for its next one, and returns the
	 * draw calls; the clock moves one frame's time, as on a device.
	 */
	public List<StandInGL.Draw> frame() {
		// The clock moves 16 ms before the draw, so timers see one frame pass.
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		renderer.onDrawFrame(gl.getGl());
		List<StandInGL.Draw> drawn = gl.takeFrame();
		long end = System.currentTimeMillis() + 2000;
		// The drawn flag stays set until the game thread hands over its next frame. After 2 s the
		// wait gives up and stepped becomes false, which callers use to stop looping.
		while (flag("drawn") && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		stepped = !flag("drawn");
		// Runs what the frame posted to the main looper, such as media and UI callbacks.
		shadowOf(Looper.getMainLooper()).idle();
		return drawn;
	}

	public List<StandInGL.Draw> frames(int count) {
		List<StandInGL.Draw> last = new ArrayList<StandInGL.Draw>();
		for (int i = 0; i < count; i++) {
			last = frame();
		}
		return last;
	}

	/**
	 * A touch at screen pixels (y down from the top), as the activity receives it.
	 */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(e);
		e.recycle();
	}

	/**
	 * Down, one frame, up, two frames: the screens see the press and then the release.
	 */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	public void key(int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(2);
	}

	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The raw resource name of a GL texture id, or "text" for text drawn at run time.
	 */
	public String textureName(int textureId) {
		// Id 0 means no texture was bound for the draw.
		if (textureId == 0) {
			return "none";
		}
		try {
			Field field = Game.globals.textures.getClass().getDeclaredField("resources");
			field.setAccessible(true);
			// Held while the list is read, because the game thread may add textures to it.
			synchronized (Game.globals.textures) {
				for (Object o : (List<?>) field.get(Game.globals.textures)) {
					RawResource r = (RawResource) o;
					if (r.textureId == textureId) {
						return r.resourceId == 0 ? "text"
								: activity.getResources().getResourceEntryName(r.resourceId);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return "texture " + textureId;
	}

	private boolean flag(String name) {
		try {
			Field field = Renderer.class.getDeclaredField(name);
			field.setAccessible(true);
			// Read under the renderer's own lock, the same one that guards writes to the flag.
			synchronized (lock()) {
				return field.getBoolean(renderer);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object lock() throws ReflectiveOperationException {
		Field field = Renderer.class.getDeclaredField("lock");
		field.setAccessible(true);
		return field.get(renderer);
	}

	public void finish() {
		controller.pause().stop().destroy();
	}

	/**
	 * Waits until the game thread has finished its frame and waits for the next draw, so the test
	 * may reach the game's objects; frame() then lets exactly one more game frame run.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 2000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The game loop counts as settled once it is WAITING. One 2 s deadline covers every
			// thread.
			while (t.getName().equals("gameLoop") && t.getState() != Thread.State.WAITING
					&& t.isAlive() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
		}
	}

	/**
	 * A tap at the centre of a rectangle in game coordinates (y up from the bottom).
	 */
	public void tapIn(RectF r) {
		// Game y counts up from the bottom and touch y down from the top, so y is flipped.
		tap(r.centerX(), Display.height - r.centerY());
	}

	/**
	 * A finger drawn left in four steps across half a picker's spacing at the height of its items:
	 * the next page comes to the centre.
	 */
	public void swipeToNext(Picker picker) {
		Button first = (Button) picker.items.get(0);
		// The finger starts a quarter spacing right of centre and ends a quarter spacing left,
		// four moves of an eighth each.
		float half = (((Button) picker.items.get(1)).x - first.x) / 2;
		float y = Display.height - first.y;
		float x = Display.width / 2 + half / 2;
		settle();
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		for (int i = 0; i < 4; i++) {
			x -= half / 4;
			settle();
			touch(MotionEvent.ACTION_MOVE, x, y);
			frames(1);
		}
		settle();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/**
	 * The value of a field of a game object, private or not.
	 */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts a story level as the level pager does, for a player who has seen the tutorial.
	 */
	public static GameHost playing(int index) {
		GameHost host = new GameHost();
		SharedPreferences.Editor seen = host.activity.getSharedPreferences("tutorial", 0).edit();
		// Steps t0 to t29 are stored as false, the value a finished tutorial step leaves behind.
		for (int i = 0; i < 30; i++) {
			seen.putBoolean("t" + i, false);
		}
		seen.commit();
		// 120 frames let the menu finish starting before the level is chosen.
		host.frames(120);
		host.settle();
		RenderState.mode = 0;
		RenderState.difficulty = 0;
		// Six levels per world: index 7 is world 1, level 1.
		RenderState.world = index / 6;
		RenderState.level = index % 6;
		GP.renderer.startLoading();
		host.frames(12);
		host.settle();
		return host;
	}

	/**
	 * A tap at a point of the unzoomed view (y up), then the game thread parked.
	 */
	public void tapView(float x, float y) {
		tap(x, Display.height - y);
		settle();
	}

	public void tapView(RectF rect) {
		tapView(rect.centerX(), rect.centerY());
	}

	/**
	 * How many of a frame's draw calls used the texture of the named image.
	 */
	public int count(List<StandInGL.Draw> frame, String texture) {
		int n = 0;
		for (StandInGL.Draw d : frame) {
			if (textureName(d.texture).equals(texture)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Opens the build menu, drags a tower from its button and drops it so that it stands at
	 * (x, y) of the view: the spot is 128 above the finger.
	 */
	public void build(RectF button, float x, float y) {
		tapView(PigGameScreen.leftButtonRect);
		touch(MotionEvent.ACTION_DOWN, button.centerX(), Display.height - button.centerY());
		frames(2);
		// The finger sits 128 below the spot in view y: for y 200 it is at view y 72, screen y
		// Display.height - 72.
		touch(MotionEvent.ACTION_MOVE, x, Display.height - (y - 128));
		frames(2);
		touch(MotionEvent.ACTION_UP, x, Display.height - (y - 128));
		frames(3);
		settle();
	}
}
