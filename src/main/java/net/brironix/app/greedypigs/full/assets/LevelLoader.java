/*
 * Keeps one LevelData for each name in LevelData.resourceNames. Each name is resolved to a raw
 * resource id in the app package, and the opened stream is passed to that LevelData's load. Every
 * exception is caught and printed, so a failed load returns normally and leaves that LevelData
 * unloaded.
 */
package net.brironix.app.greedypigs.full.assets;

import android.content.Context;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

public final class LevelLoader extends Game
{
	private LevelData []levels;

	public LevelLoader()
	{
		// The array is indexed the same way as resourceNames, so getLevel(i) belongs to
		// resourceNames[i].
		this.levels = new LevelData[LevelData.resourceNames.length];
		for (int i = 0; i < this.levels.length; ++i)
		{
			this.levels[i] = new LevelData();
		}
	}

	public LevelData getLevel(final int index)
	{
		return this.levels[index];
	}
	
	public void loadLevel(final int index, final ResourceLoader resLoader)
	{
		// Any failure, including a bad index, is printed rather than thrown.
		try
		{
			final Context context = Game.globals.display.context;
			final int id = context.getResources().getIdentifier(LevelData.resourceNames[index],
																										"raw",
																										context.getPackageName());
			this.levels[index].load(context.getResources().openRawResource(id), index, resLoader);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void loadLevel(final int index, final ResourceQueue resQueue)
	{
		try
		{
			final Context context = Game.globals.display.context;
			final int id = context.getResources().getIdentifier(LevelData.resourceNames[index],
																										"raw",
																										context.getPackageName());
			this.levels[index].load(context.getResources().openRawResource(id), index, resQueue);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void loadAll(final ResourceLoader resLoader)
	{
		try
		{
			final Context context = Game.globals.display.context;
			// Covers indices 0 through 46 only, ending at "al_hud_halloween_lockgl". The first
			// failure stops the loop, and later indices are not attempted.
			for (int i = 0; i < (47); ++i)
			{
				final int id = context.getResources().getIdentifier(LevelData.resourceNames[i],
																										"raw",
																										context.getPackageName());
				this.levels[i].load(context.getResources().openRawResource(id), i, resLoader);
				
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	public LevelData []getLevels()
	{
		return this.levels;
	}

	@Override
	public void reset()
	{
	}
}
