/*
 * Tracks the live score and the best score and best wave for each of 3 worlds by 6 levels, with
 * the bests kept in the SharedPreferences files "score" and "waves". reset fills both tables from
 * storage. update recomputes the live score from game stats for the current RenderState mode,
 * saves any new best at once, and raises the stored star count through globals.progress.
 */
package net.brironix.app.greedypigs.full.hud;

import android.content.SharedPreferences;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public final class ScoreTracker extends Game
{
	
	public ScoreTracker()
	{
		reset();
	}
	
	@Override
	public final void reset()
	{
		// The tables are rebuilt rather than cleared, and a missing key reads as 0, so a level
		// with no saved best starts at 0.
		bestScores = new int[3][6];
		
		SharedPreferences		prefs;
		
		prefs = GP.instance.getSharedPreferences("score", 0);
		
		for(int x = 0; x < bestScores.length; x++)
		{
			for(int y = 0; y < bestScores[x].length; y++)
				bestScores[x][y] = prefs.getInt("score" + x + "_" + y, 0);
		}
		
		bestWaves = new int[3][6];
		
		loadWaves();
	}

	public final int getScore(int world, int level)
	{
		return bestScores[world][level];
	}

	public final int getScore()
	{
		return score;
	}

	public final void update()
	{
		// Mode 0: score from eggs, pigs and bombs
		if(RenderState.mode == 0)
		{
			eggs = (int)globals.stats.getCoins();
			pigs = globals.levelManager.getCaught();
			bombs = globals.stats.thefts;
			
			// Example at difficulty 0: 5 eggs, 2 pigs, 1 bomb and progress 0.5 give (50 + 200 -
			// 10) * 1.5 = 360; any other difficulty leaves score as it was.
			multiplier = 1.0f + globals.levelManager.getProgress();
			
			if(RenderState.difficulty == 0)
				score = (int)((eggs * 10 + pigs * 100 - bombs * 10) * multiplier);
			else if(RenderState.difficulty == 1)
				score = (int)((eggs * 20 + pigs * 200 - bombs * 10) * multiplier);
			
			// Only a strictly higher score is stored, written at once with commit and followed by
			// message 2 to GP.messageHandler.
			if(score > bestScores[RenderState.world][RenderState.level])
			{
				bestScores[RenderState.world][RenderState.level] = score;
				
				SharedPreferences.Editor	editor;
				
				editor = GP.instance.getSharedPreferences("score", 0).edit();
				editor.putInt("score" + RenderState.world + "_" + RenderState.level, score);
				editor.commit();
				
				GP.messageHandler.sendEmptyMessage(2);
			}
			
			if(RenderState.isWon())
			{
				// Fewer bombs earn more stars; at difficulty 1, 7 bombs fall in the 6 to 20 band
				// and give 2 stars. While the level is neither won nor lost, stars keeps its
				// previous value.
				if(RenderState.difficulty == 0)
				{
					if(bombs == 0)
						stars = 3;
					else if(bombs <= 10)
						stars = 2;
					else
						stars = 1;
				}
				else if(RenderState.difficulty == 1)
				{
					if(bombs <= 5)
						stars = 3;
					else if(bombs <= 20)
						stars = 2;
					else
						stars = 1;
				}
			}
			else if(RenderState.isLost())
				stars = 0;
			
			// The stored star count only ever goes up, so a worse replay never lowers it.
			if(stars > globals.progress.getStars(RenderState.mode, RenderState.world, RenderState.level))
				globals.progress.setStars(RenderState.mode, RenderState.world, RenderState.level, stars);
			
			// A won level opens the same level in mode 1
			if(RenderState.isWon() && globals.progress.levelStatus[1][RenderState.world][RenderState.level] == 0)
				globals.progress.setStatus(1, RenderState.world, RenderState.level, 1);
		}
		// Mode 1: score from surviving waves
		else if(RenderState.mode == 1)
		{
			eggs = (int)globals.stats.getCoins();
			
			timeLeft = (int)globals.stats.getPressure();
			// The wave is currentIndex minus one, clamped at 0, so a currentIndex of 0 or 1 both
			// give wave 0.
			wave = globals.levelManager.currentIndex - 1;
			
			if(wave < 0)
				wave = 0;
			
			bonusTime = globals.levelManager.getBonus();
			
			// Example: 30 left, wave 5 and bonus 2 give 300 + 500 + 200 = 1000. This score is
			// never saved; only the best wave is.
			score = timeLeft * 10 + wave * 100 + bonusTime * 100;
			
			if(wave > bestWaves[RenderState.world][RenderState.level])
			{
				bestWaves[RenderState.world][RenderState.level] = wave;
				
				SharedPreferences.Editor	editor;
				
				editor = GP.instance.getSharedPreferences("waves", 0).edit();
				editor.putInt("wave" + RenderState.world + "_" + RenderState.level, wave);
				editor.commit();
			}
			
			// Stars come from the wave alone: 30, 70 and 120 mark 1, 2 and 3 stars.
			if(wave >= 120)
				stars = 3;
			else if(wave >= 70)
				stars = 2;
			else if(wave >= 30)
				stars = 1;
			else
				stars = 0;
			
			if(stars > globals.progress.getStars(RenderState.mode, RenderState.world, RenderState.level))
				globals.progress.setStars(RenderState.mode, RenderState.world, RenderState.level, stars);
		}
	}
	
	/**
	 * Sums only the saved best scores over all worlds and levels; best waves are not included.
	 */
	public final int totalScore()
	{
		int		score;
		
		score = 0;
		
		for(int x = 0; x < bestScores.length; x++)
		{
			for(int y = 0; y < bestScores[x].length; y++)
				score += bestScores[x][y];
		}
		
		return (score);
	}
	
	public final int getWave(int world, int level)
	{
		return bestWaves[world][level];
	}
	
	/**
	 * Mirrors the score loading in reset, using the "waves" file and "wave" keys and defaulting to
	 * 0.
	 */
	private void loadWaves()
	{
		SharedPreferences	prefs;
		
		prefs = GP.instance.getSharedPreferences("waves", 0);
		
		for(int x = 0; x < bestWaves.length; x++)
		{
			for(int y = 0; y < bestWaves[x].length; y++)
				bestWaves[x][y] = prefs.getInt("wave" + x + "_" + y, 0);
		}
	}
	
	public int		score;
	public int[][]	bestScores;
	public int		eggs;
	public int		pigs;
	public int		bombs;
	public float	multiplier;
	public int		stars;
	public int		wave;
	public int[][]	bestWaves;
	public int		timeLeft;
	public int		bonusTime;
	
}
