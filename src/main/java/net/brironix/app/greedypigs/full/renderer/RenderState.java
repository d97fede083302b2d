package net.brironix.app.greedypigs.full.renderer;

import java.io.DataInputStream;

import android.content.Context;
import android.view.MotionEvent;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.TileTable;
import net.brironix.app.greedypigs.full.assets.LevelLoader;
import net.brironix.app.greedypigs.full.control.TouchController;
import net.brironix.app.greedypigs.full.control.TouchInput;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.EntityFactory;
import net.brironix.app.greedypigs.full.core.EntityGroup;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Globals;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.PlayField;
import net.brironix.app.greedypigs.full.core.PoolManager;
import net.brironix.app.greedypigs.full.core.Snow;
import net.brironix.app.greedypigs.full.core.TileGrid;
import net.brironix.app.greedypigs.full.core.VectorPool;
import net.brironix.app.greedypigs.full.hud.Charge;
import net.brironix.app.greedypigs.full.hud.IntroScene;
import net.brironix.app.greedypigs.full.hud.LeaderboardScreen;
import net.brironix.app.greedypigs.full.hud.LevelProgress;
import net.brironix.app.greedypigs.full.hud.MenuScreen;
import net.brironix.app.greedypigs.full.hud.PigGameScreen;
import net.brironix.app.greedypigs.full.hud.PlayerStats;
import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.hud.ScoreTracker;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.hud.StatusPanel;
import net.brironix.app.greedypigs.full.hud.TotemSpell;
import net.brironix.app.greedypigs.full.hud.Tutorial;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.level.LevelManager;
import net.brironix.app.greedypigs.full.level2.TileMap;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;
import net.brironix.app.greedypigs.full.sprite.LevelSet;

/**
 * The game controller. Its statics are the game's flow state, read and written by every screen.
 */
public final class RenderState {
	/**
	 * 0 plays stages for score and stars, 1 plays waves.
	 */
	public static int mode;
	/**
	 * Index within the world, 0 to 5; a level's index is world * 6 + level.
	 */
	public static int world;
	public static int level;
	/**
	 * Which picker the menu shows: 0 or 1.
	 */
	public static int panel;
	/**
	 * The menu sets it only when the player starts a stage afresh; while the menu is up it is -1,
	 * so a level started without one continues the saved game.
	 */
	public static int difficulty;
	/**
	 * The difficulty in force when the menu last opened; a level started with difficulty -1 takes
	 * it back.
	 */
	private static int lastDifficulty;
	public static int hudVariant;
	public static boolean paused;
	public static boolean muted;
	public static boolean lowQuality;
	
	/**
	 * Pages other than PAGE_PLAY and PAGE_INTRO go straight to the menu's setState.
	 */
	public static final int PAGE_MENU = 0;
	public static final int PAGE_LEVELS = 2;
	public static final int PAGE_PLAY = 4;
	public static final int PAGE_INTRO = 5;
	
	private static final int TRANSITION_NONE = 0;
	private static final int TRANSITION_STARTING = 1;
	private static final int TRANSITION_ENDING = 2;
	
	/**
	 * The screen the HUD asked to go to next, or -1 when none; the game loop carries it out.
	 */
	static int pendingPage = -1;
	/**
	 * Set to TRANSITION_ENDING by a loss or a win, and back to TRANSITION_NONE only by leaveLevel.
	 */
	static int transition = TRANSITION_NONE;
	static boolean gameOver;
	static boolean levelComplete;
	static boolean held;
	static boolean menuOpen;
	static boolean dialogOpen;
	
	public static boolean isPaused() { return paused || held || menuOpen; }
	
	/**
	 * True once the level's outcome is decided; play no longer moves or takes input.
	 */
	public static boolean isLocked() { return gameOver || levelComplete; }
	
	public static boolean isBusy() { return transition != TRANSITION_NONE; }
	
	public static boolean isTransitioning() { return transition != TRANSITION_NONE; }
	
	public static boolean isStarting() { return transition == TRANSITION_STARTING; }
	
	public static boolean isEnding() { return transition == TRANSITION_ENDING; }
	
	public static boolean isDialogOpen() { return dialogOpen; }
	
	public static boolean isMenuOpen() { return menuOpen; }
	
	public static boolean isWide() { return Display.width >= 480; }
	
	public static boolean isLowPower() { return lowQuality; }
	
	public static boolean isGameOver() { return gameOver; }
	
	public static boolean isLevelComplete() { return levelComplete; }
	
	public static boolean isWon() { return levelComplete; }
	
	public static boolean isLost() { return gameOver; }
	
	public static boolean canAdvance() { return levelComplete; }
	
	/**
	 * Ends the level as lost, unless it is already decided.
	 */
	public static void triggerGameOver() {
		// The first outcome stands: a win after a loss, or a loss after a win, changes nothing.
		if (!gameOver && !levelComplete) {
			gameOver = true;
			transition = TRANSITION_ENDING;
		}
	}
	
	/**
	 * Ends the level as won, unless it is already decided.
	 */
	public static void finishLevel() {
		if (!gameOver && !levelComplete) {
			levelComplete = true;
			transition = TRANSITION_ENDING;
		}
	}
	
	/**
	 * Holds play while the tutorial shows a step.
	 */
	public static void holdPlay() { held = true; }
	
	public static void releaseHold() { held = false; }
	
	public static void setPanel(int p) { panel = p; }
	
	public static void closePanel() { menuOpen = false; }
	
	public static void setPage(int page) { pendingPage = page; }
	
	/**
	 * Plays the level at index world * 6 + level.
	 */
	public static void selectIndex(int index) {
		// For example, index 13 is world 2, level 1.
		world = index / 6;
		level = index % 6;
		pendingPage = PAGE_PLAY;
	}
	
	/**
	 * Opens the intro of the first level of a world, which the caller has already chosen.
	 */
	public static void openIntro() {
		pendingPage = PAGE_INTRO;
	}
	
	/**
	 * World units per map cell.
	 */
	private static final float TILE_SIZE = 80.0F;
	
	public GameLoop gameLoop;
	private Thread gameThread;
	private GLSurfaceView surface;
	private Renderer renderer;
	private IntroScene intro;
	private StatusPanel statusPanel;
	private Game[] tree;
	private boolean loading;
	private boolean resultsShown;
	
	public final void setSurface(GLSurfaceView surface) {
		this.surface = surface;
	}
	
	public final Renderer getRenderer() {
		return this.renderer;
	}
	
	/**
	 * The display; the menu marks it started once loading has shown long enough.
	 */
	public final Display getDisplay() {
		return Game.globals.display;
	}
	
	/**
	 * Creates every object of the registry, loads the art, shows the loading title and starts the
	 * game thread.
	 */
	public final void start(GP activity) {
		Globals g = Game.globals;
		lowQuality = GP.slowDevice;
		g.display = new Display();
		g.display.context = activity;
		g.textures = new ResourceLoader(activity);
		g.drawPool = new PoolManager();
		g.renderQueue = new RenderQueue();
		g.pointPool = new VectorPool();
		g.atlas = new LevelLoader();
		g.atlas.loadAll(g.textures);
		g.animations = new LevelSet();
		g.animations.loadAll();
		g.sound = new SoundManager();
		g.input = new TouchInput();
		Game.camera = new ViewCamera();
		g.tileMap = new TileMap();
		g.grid = new TileGrid();
		g.snow = new Snow();
		g.stats = new PlayerStats();
		g.progress = new LevelProgress();
		g.scoreTracker = new ScoreTracker();
		g.levelManager = new LevelManager();
		g.transitions = new Charge();
		g.screen = new PigGameScreen();
		g.touchController = new TouchController();
		g.totem = new TotemSpell();
		g.tutorial = new Tutorial();
		g.factory = new EntityFactory();
		g.entities = new EntityGroup();
		g.enemies = new EntityGroup();
		g.pickups = new EntityGroup();
		g.leaderboard = new LeaderboardScreen();
		g.menuScreen = new MenuScreen();
		this.intro = new IntroScene();
		this.statusPanel = new StatusPanel();
		this.renderer = new Renderer(g.textures);
		
		g.screen.layout();
		this.statusPanel.layout();
		Pig banner = g.factory.spawnLabel(ViewCamera.viewCenterX, ViewCamera.viewBottom, false, false);
		banner.refresh();
		g.screen.setBanner(banner);
		
		// Every frame updates these nodes in this order, input first.
		this.tree = new Game[] { g.input, g.menuScreen, g.leaderboard, this.intro, g.tileMap,
				g.levelManager, g.enemies, g.entities, g.pickups, g.totem, g.touchController, g.screen,
				Game.camera, g.stats, g.tutorial, this.statusPanel, g.transitions };
		
		// The menu stays in state -1 until the display is started; the first frame after that puts
		// it in state 0.
		this.loading = true;
		difficulty = -1;
		g.menuScreen.setState(-1);
		
		this.gameLoop = new GameLoop(this);
		this.gameThread = new Thread(this.gameLoop, "gameLoop");
		this.gameThread.start();
	}
	
	/**
	 * One frame of the game thread: updates the object tree, carries out what the screens asked
	 * for, and hands the frame's draws to the renderer.
	 */
	final void frame(float delta) {
		Globals g = Game.globals;
		for (Game node : this.tree) {
			node.update(delta, null);
		}
		if (this.loading && g.display.started) {
			this.loading = false;
			g.menuScreen.setState(0);
		}
		// Results show once per level; startLevel clears resultsShown.
		if (isLocked() && !this.resultsShown) {
			showResults();
		}
		if (pendingPage >= 0) {
			int page = pendingPage;
			// Cleared before acting, so a page asked for while this one is carried out waits for
			// the next frame.
			pendingPage = -1;
			if (page == PAGE_PLAY) {
				startLevel(world * 6 + level);
			} else if (page == PAGE_INTRO) {
				leaveLevel();
				startStage();
			} else {
				leaveLevel();
				// Keeps the difficulty for a later level started with none chosen.
				lastDifficulty = difficulty;
				difficulty = -1;
				g.menuScreen.setEnabled(true);
				g.menuScreen.setState(page);
			}
		}
		// Flushed after every node has updated, so the renderer gets the whole frame.
		g.renderQueue.flush(this.renderer);
	}
	
	/**
	 * Pauses play, records the score, unlocks the next level on a win, plays the matching jingle
	 * if sound is on and shows the status panel.
	 */
	private void showResults() {
		Globals g = Game.globals;
		this.resultsShown = true;
		paused = true;
		g.scoreTracker.update();
		if (levelComplete) {
			g.progress.unlockNext();
		}
		SoundManager.stopGame();
		if (g.sound.isSoundEnabled()) {
			if (levelComplete) {
				SoundManager.playWin();
			} else {
				SoundManager.playLose();
			}
		}
		this.statusPanel.reset();
		this.statusPanel.setEnabled(true);
	}
	
	/**
	 * Stops play and returns every entity of the level to its pool.
	 */
	private void leaveLevel() {
		Globals g = Game.globals;
		g.levelManager.setActive(false);
		g.levelManager.reset();
		g.touchController.setEnabled(false);
		g.totem.setActive(false);
		g.screen.setEnabled(false);
		Game.camera.setEnabled(false);
		g.stats.setEnabled(false);
		g.tutorial.setEnabled(false);
		this.statusPanel.setEnabled(false);
		g.entities.detachAll();
		g.enemies.detachAll();
		g.pickups.detachAll();
		g.factory.reset();
		Game.selectedPig = null;
		gameOver = false;
		levelComplete = false;
		held = false;
		paused = false;
		transition = TRANSITION_NONE;
		SoundManager.stopGame();
		SoundManager.stopWin();
		SoundManager.stopLose();
		ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
	}
	
	/**
	 * The first level of a world opens with its comic.
	 */
	public final void startStage() {
		Game.globals.menuScreen.setEnabled(false);
		Game.globals.input.resetTouch();
		this.intro.reset();
		this.intro.loadImages();
		this.intro.setActive(true);
	}
	
	/**
	 * Leaves the menu for the chosen level through the loading overlay, which then starts it.
	 */
	public final void startLoading() {
		Game.globals.menuScreen.setEnabled(false);
		Game.globals.transitions.setActive(true);
	}
	
	public final void closeIntro() {
		this.intro.setActive(false);
		Game.globals.transitions.setActive(true);
	}
	
	public final void openStore() {
		GP.instance.billing.requestPurchase();
	}
	
	/**
	 * Loads the level at index world * 6 + level: its map, its waves (the saved game when the
	 * player continues it) and the HUD, and starts play.
	 */
	public final void startLevel(int index) {
		Globals g = Game.globals;
		// Read before difficulty is overwritten below: a saved game resumes in wave mode, or when
		// no difficulty was chosen.
		boolean resume = g.levelManager.saved && (mode == 1 || difficulty < 0);
		if (difficulty < 0) {
			difficulty = lastDifficulty;
		}
		// Runs before world and level change, so the old level is torn down first.
		leaveLevel();
		world = index / 6;
		level = index % 6;
		this.resultsShown = false;
		// A level with status 1 moves to status 2 when it is played; other statuses stay.
		if (g.progress.levelStatus[mode][world][level] == 1) {
			g.progress.setStatus(mode, world, level, 2);
		}
		Context context = g.display.context;
		// With no raw resource of that name the id is 0, and openRawResource then throws.
		int map = context.getResources().getIdentifier("map_" + world + "_" + level, "raw", context.getPackageName());
		g.tileMap.load(new DataInputStream(context.getResources().openRawResource(map)));
		g.tileMap.setEnabled(true);
		g.tileMap.update(0.0F, null);
		g.grid.setBoard(g.tileMap);
		// For example, a 12 by 8 map gives a play field 960 by 640 world units.
		g.playField = new PlayField(g.tileMap.width * TILE_SIZE, g.tileMap.height * TILE_SIZE);
		g.stats.reset();
		g.stats.resetLevel();
		g.stats.buildLimit = TileTable.tileTable[world][level];
		int scene = context.getResources().getIdentifier("scene_" + world + "_" + level, "raw", context.getPackageName());
		g.factory.loadEnemies(context.getResources().openRawResource(scene));
		// Runs after the enemies are loaded, so the saved game is read into a level that already
		// has them.
		if (resume) {
			g.levelManager.loadFromFile();
		}
		// A save that could not be read clears its mark, and the level starts afresh.
		if (!resume || !g.levelManager.saved) {
			if (mode == 1) {
				g.levelManager.newLevel();
			} else {
				g.levelManager.loadLevel(context, "wave_" + world + "_" + level + ".dat");
			}
		}
		// While playing, the view leaves room for the status bar; leaveLevel resizes it without.
		ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
		Game.camera.reset();
		Game.camera.setEnabled(true);
		g.screen.reset();
		g.screen.layout();
		g.screen.setEnabled(true);
		g.touchController.reset();
		g.touchController.setEnabled(true);
		g.totem.setActive(true);
		g.stats.setEnabled(true);
		g.tutorial.reset();
		g.tutorial.setEnabled(true);
		g.tutorial.startIntro();
		g.levelManager.setActive(true);
		g.levelManager.startPlaying();
		SoundManager.stopTitle();
	}
	
	public final void setSoundEnabled(boolean enabled) {
		Game.globals.sound.setSoundEnabled(enabled);
		if (!enabled) {
			SoundManager.stopTitle();
			SoundManager.stopGame();
		}
	}
	
	/**
	 * Hands a touch to the game's input; a second finger goes only to the pinch.
	 */
	public final void onTouch(MotionEvent e) {
		TouchInput input = Game.globals.input;
		input.dispatchEvent(e);
		// Only single-finger events move the touch; every event still reaches dispatchEvent first.
		if (input.countPointers(e) == 1) {
			switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				input.beginTouch(e.getX(), e.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				input.moveTouch(e.getX(), e.getY());
				break;
			case MotionEvent.ACTION_UP:
				input.endTouch(e.getX(), e.getY());
				break;
			}
		}
	}
	
	public final void pause() {
		this.gameLoop.pause();
		Game.globals.sound.pauseAll();
	}
	
	public final void resume(GP activity) {
		this.gameLoop.resume();
		Game.globals.sound.resumeAll();
	}
	
	public final void shutdown() {
		this.gameLoop.stop();
		// Releases a game thread blocked in setBuffer, so it can finish its frame and be joined.
		this.renderer.pause();
		// The queue is drained only once the game thread has finished its last frame.
		try {
			// Waits at most one second for the game thread.
			this.gameThread.join(1000);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the caller.
			Thread.currentThread().interrupt();
		}
		Game.globals.renderQueue.drainAll(this.renderer);
		Game.globals.textures.releaseAll();
	}
}
