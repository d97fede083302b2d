/*
 * Every field is public and stays null until it is assigned, so code that reads one before
 * RenderState.start has filled it gets null.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.assets.LevelLoader;
import net.brironix.app.greedypigs.full.control.TouchController;
import net.brironix.app.greedypigs.full.control.TouchInput;
import net.brironix.app.greedypigs.full.hud.LeaderboardScreen;
import net.brironix.app.greedypigs.full.hud.LevelProgress;
import net.brironix.app.greedypigs.full.hud.MenuScreen;
import net.brironix.app.greedypigs.full.hud.PigGameScreen;
import net.brironix.app.greedypigs.full.hud.PlayerStats;
import net.brironix.app.greedypigs.full.hud.RenderQueue;
import net.brironix.app.greedypigs.full.hud.ScoreTracker;
import net.brironix.app.greedypigs.full.hud.SoundManager;
import net.brironix.app.greedypigs.full.hud.TotemSpell;
import net.brironix.app.greedypigs.full.hud.Tutorial;
import net.brironix.app.greedypigs.full.level.LevelManager;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;
import net.brironix.app.greedypigs.full.sprite.LevelSet;

/**
 * The one registry of the game's shared objects, reached as Game.globals. RenderState.start fills it.
 */
public final class Globals {
	public EntityFactory factory;
	public EntityGroup entities;
	public EntityGroup enemies;
	public EntityGroup pickups;
	public Display display;
	public TileGrid grid;
	public net.brironix.app.greedypigs.full.level2.TileMap tileMap;
	public PlayField playField;
	/**
	 * PigGameScreen.update calls isSoundEnabled, playGame and stopTitle on it each frame of play.
	 */
	public SoundManager sound;
	public RenderQueue renderQueue;
	public PoolManager drawPool;
	public VectorPool pointPool;
	public Tutorial tutorial;
	public TotemSpell totem;
	/**
	 * The HUD reads the coins and pressure shown on its panel from here.
	 */
	public PlayerStats stats;
	/**
	 * The HUD shows currentIndex and getWaveCount as the wave counter.
	 */
	public LevelManager levelManager;
	public LevelProgress progress;
	/**
	 * PigGameScreen.layout takes cell 14 of level 4 as the stats panel's size, so it must be
	 * loaded before layout runs.
	 */
	public LevelLoader atlas;
	public LevelSet animations;
	public ResourceLoader textures;
	/**
	 * PigGameScreen reads each frame's touches through getTouchState.
	 */
	public TouchInput input;
	public TouchController touchController;
	public PigGameScreen screen;
	public LeaderboardScreen leaderboard;
	public ScoreTracker scoreTracker;
	public MenuScreen menuScreen;
	public net.brironix.app.greedypigs.full.hud.Charge transitions;
	public Snow snow;
}
