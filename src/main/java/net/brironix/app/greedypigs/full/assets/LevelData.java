/*
 * Loads one sprite atlas: a binary raw resource gives the texture name, the atlas size and a list
 * of cell rectangles, each turned into a Quad. The texture name is then resolved to a raw resource
 * id and loaded. Both load methods run only while loaded is false, so repeat calls are skipped
 * until reset. The ResourceLoader variant marks the renderer's display ready. The ResourceQueue
 * variant adds the resource to the queue, and on repeat calls it re-adds the already loaded
 * resource. initSingleCell builds a one-cell atlas without any stream. resourceNames is the name
 * table that LevelLoader indexes.
 */
package net.brironix.app.greedypigs.full.assets;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.sprite.Quad;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.resource.ResourceLoader;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

public final class LevelData extends Game
{
	// @formatter:off
	public static final String []resourceNames = new String []
	{
		"al_menu_4gl",		// 0
		"al_middle_fontgl",	// 1
		"al_hudgl",			// 2
		"al_optiongl",		// 3
		"al_gamehudgl",		// 4
		"al_gamehud_1gl",	// 5
		"al_gamehud_2gl",	// 6
		"al_loadinggl",		// 7
		"al_icongl",		// 8
		"al_big_fontgl",	// 9
		"al_number1gl",		// 10
		"al_number2gl",		// 11
		"al_number3gl",		// 12
		"al_number4gl",		// 13
		"al_number5gl",		// 14
		"al_number6gl",		// 15
		"al_number7gl",		// 16
		"al_number8gl",		// 17
		"al_number9gl",		// 18
		"al_number10gl",	// 19
		"al_number11gl",	// 20
		"al_number12gl",	// 21
		"al_number13gl",	// 22
		"al_number14gl",	// 23
		"al_number15gl",	// 24
		"al_resultgl",		// 25
		"al_restartgl",		// 26
		"al_exitgl",		// 27
		"al_mainmenugl",	// 28
		"al_yangpizhigl",	// 29
		"al_warninggl",		// 30
		"al_victorygl",		// 31
		"al_losegl",		// 32
		"al_result_hudgl",	// 33
		"al_savegl",		// 34
		"al_help_16gl",		// 35
		"al_help_17gl",		// 36
		"al_help_18gl",		// 37
		"al_help_19gl",		// 38
		"al_help_20gl",		// 39
		"al_difficultygl",	// 40
		"al_difficulty_2gl",// 41
		"al_snow_night_01gl",// 42
		"al_hud_halloween_1gl",// 43
		"al_hud_halloween_2gl",// 44
		"al_hud_halloween_3gl",// 45
		"al_hud_halloween_lockgl",// 46
		"al_help_0gl",		// 47
		"al_help_1gl",		// 48
		"al_help_2gl",		// 49
		"al_help_3gl",		// 50
		"al_help_4gl",		// 51
		"al_help_5gl",		// 52
		"al_help_6gl",		// 53
		"al_help_7gl",		// 54
		"al_help_8gl",		// 55
		"al_help_9gl",		// 56
		"al_help_10gl",		// 57
		"al_help_11gl",		// 58
		"al_help_12gl",		// 59
		"al_help_13gl",		// 60
		"al_help_14gl",		// 61
		"al_help_15gl",		// 62
		"al_help_21gl",		// 63
		"al_help_22gl",		// 64
		"al_help_23gl",		// 65
		"al_help_24gl",		// 66
		"al_help_25gl",		// 67
		"al_help_26gl",		// 68
		"al_help_27gl",		// 69
		"al_help_28gl",		// 70
		"al_help_29gl",		// 71
		"al_help_30gl",		// 72
		"al_menu_1gl",		// 73
		"al_highscoregl",	// 74
	};
	// @formatter:on
	public Quad []cells;
	/**
	 * Equals cells.length after loading. reset sets it to 0 but keeps the cells array with its
	 * quads reset.
	 */
	public int cellCount;
	public int width;
	public int height;
	/**
	 * The level id given to load; reset sets it to -1, and initSingleCell leaves it unchanged.
	 */
	public int index;
	public RawResource resource;
	private boolean loaded;

	public void load(final InputStream rawStream, final int levelId, final ResourceLoader resLoader) throws IOException
	{
		if (!loaded)
		{
			this.index = levelId;
			final DataInputStream levelStream = new DataInputStream(rawStream);
			// The stream layout is a UTF texture name, int width, int height, int cell count, and
			// then four coordinates per cell.
			String image = levelStream.readUTF();

			this.width = levelStream.readInt();
			this.height = levelStream.readInt();

			// Coordinates take one unsigned byte each unless either atlas side is 256 or more, in
			// which case they take an unsigned short. A 128x128 atlas therefore uses 4 bytes per
			// cell, and a 512x128 atlas uses 8.
			final boolean usesShorts = this.width >= 256 || this.height >= 256;
			this.cellCount = levelStream.readInt();
			this.cells = new Quad[this.cellCount];

			for (int i = 0; i < this.cellCount; ++i)
			{
				this.cells[i] = new Quad();
				int left, top, right, bottom;
				if (usesShorts)
				{
					left = levelStream.readShort() & 0xffff;
					top = levelStream.readShort() & 0xffff;
					right = levelStream.readShort() & 0xffff;
					bottom = levelStream.readShort() & 0xffff;
				}
				else
				{
					left = levelStream.readByte() & 0xff;
					top = levelStream.readByte() & 0xff;
					right = levelStream.readByte() & 0xff;
					bottom = levelStream.readByte() & 0xff;
				}
				// Each cell stores its pixel rectangle together with the atlas size.
				this.cells[i].setRegion(left, top, right, bottom, this.width, this.height);
			}
			final Context context = Game.globals.display.context;
			this.resource = resLoader.load(context.getResources().getIdentifier(image, "raw", context.getPackageName()));
			
			// Closing happens only after a complete read. An IOException before this point leaves
			// loaded false, so a later call reads again.
			levelStream.close();
			loaded = true;

			// Only this ResourceLoader variant sets the display's ready flag.
			GP.renderer.getDisplay().ready = true;
		}
	}

	public void load(final InputStream rawStream, final int levelId, final ResourceQueue resQueue) throws IOException
	{
		if (!loaded)
		{
			this.index = levelId;
			final DataInputStream levelStream = new DataInputStream(rawStream);
			String image = levelStream.readUTF();

			this.width = levelStream.readInt();
			this.height = levelStream.readInt();

			final boolean usesShorts = this.width >= 256 || this.height >= 256;
			this.cellCount = levelStream.readInt();
			this.cells = new Quad[this.cellCount];

			for (int i = 0; i < this.cellCount; ++i)
			{
				this.cells[i] = new Quad();
				int left, top, right, bottom;
				if (usesShorts)
				{
					left = levelStream.readShort() & 0xffff;
					top = levelStream.readShort() & 0xffff;
					right = levelStream.readShort() & 0xffff;
					bottom = levelStream.readShort() & 0xffff;
				}
				else
				{
					left = levelStream.readByte() & 0xff;
					top = levelStream.readByte() & 0xff;
					right = levelStream.readByte() & 0xff;
					bottom = levelStream.readByte() & 0xff;
				}
				this.cells[i].setRegion(left, top, right, bottom, this.width, this.height);
			}
			final Context context = Game.globals.display.context;
			this.resource = resQueue.load(context.getResources().getIdentifier(image, "raw", context.getPackageName()));
			resQueue.add(this.resource);
			levelStream.close();
			loaded = true;
		}
		else
		{
			// On a repeat call, the resource loaded earlier is queued again.
			if (resource != null)
			{
				resQueue.add(resource);
			}
		}
	}

	/**
	 * The float sizes are truncated to int, so a cellWidth of 31.9 gives 31. Setting loaded makes
	 * later load calls skip reading.
	 */
	public void initSingleCell(final RawResource rawResource, final float cellWidth, final float cellHeight, final int textureWidth, final int textureHeight)
	{
		this.width = textureWidth;
		this.height = textureHeight;
		this.cellCount = 1;
		this.cells = new Quad[this.cellCount];
		this.cells[0] = new Quad();
		this.cells[0].setRegion(0, 0, (int) cellWidth, (int) cellHeight, textureWidth, textureHeight);
		this.resource = rawResource;
		loaded = true;
	}

	@Override
	public void reset()
	{
		// cells is non-null whenever loaded is true, because both load methods and initSingleCell
		// create it.
		if (this.loaded)
		{
			this.loaded = false;
			this.resource = null;
			this.index = -1;
			this.width = 0;
			this.height = 0;
			for (int i = 0; i < this.cells.length; ++i)
			{
				this.cells[i].reset();
			}
			this.cellCount = 0;
		}
	}
}
