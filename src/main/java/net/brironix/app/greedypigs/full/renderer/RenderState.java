package net.brironix.app.greedypigs.full.renderer;

import net.brironix.app.greedypigs.full.core.Display;

/**
 * The game controller. Its statics are the game's flow state, read and written by every screen.
 */
public final class RenderState {
	/**
	 * 0 plays stages for score and stars, 1 plays waves.
	 */
	public static int mode;
	public static int world;
	public static int level;
	/**
	 * Which picker the menu shows: 0 or 1.
	 */
	public static int panel;
	public static int difficulty;
	public static int hudVariant;
	public static boolean paused;
	public static boolean muted;
	public static boolean lowQuality;
	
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
	public static void requestRedraw() { held = true; }
	
	public static void clearPending() { held = false; }
	
	public static void setPanel(int p) { panel = p; }
	
	public static void closePanel() { menuOpen = false; }
	
	public static void setPage(int page) { pendingPage = page; }
	
	/**
	 * Plays the level at index world * 6 + level.
	 */
	public static void selectIndex(int index) {
		world = index / 6;
		level = index % 6;
		pendingPage = PAGE_PLAY;
	}
	
	/**
	 * Moves on to the first level of the next world, which opens with its intro.
	 */
	public static void wrapRow() {
		pendingPage = PAGE_INTRO;
	}
}
