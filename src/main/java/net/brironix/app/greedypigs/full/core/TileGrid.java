/*
 * Converts between screen and world coordinates using the ViewCamera scroll, zoom and view origin.
 * Also maps world positions to the tile columns and rows of the current board. Cell size is the
 * play field size divided by the board's width or height, so every cell method returns 0 until
 * setBoard has been called and globals.playField is set; reset clears the board again.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.hud.ViewCamera;

public final class TileGrid extends Game
{

	net.brironix.app.greedypigs.full.level2.TileMap board;

	
	/**
	 * Screen = (world - scroll) / zoom + view origin; isoXToWorld applies the inverse.
	 */
	public static float worldToIsoX(float x)
	{
		return (x - ViewCamera.scrollX)/ViewCamera.zoom + ViewCamera.viewLeft;
	}

	public static float worldToIsoY(float y)
	{
		return (y - ViewCamera.scrollY)/ViewCamera.zoom + ViewCamera.viewTop;
	}
	
	/**
	 * Same shift as worldToIsoX but without dividing by zoom.
	 */
	public static float worldToIsoXOffset(float x)
	{
		return x - ViewCamera.scrollX + ViewCamera.viewLeft;
	}

	public static float worldToIsoYOffset(float y)
	{
		return y - ViewCamera.scrollY + ViewCamera.viewTop;
	}
	public static float isoXToWorld(float x)
	{
		return ViewCamera.scrollX + (x - ViewCamera.viewLeft)*ViewCamera.zoom;
	}

	public static float isoYToWorld(float y)
	{
		return ViewCamera.scrollY + (y - ViewCamera.viewTop)*ViewCamera.zoom;
	}
	
	public final float columnCenter(int i)
	{
		float f = 0.0F;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
		{
				// Example: field width 480 and board width 10 give cells of 48, so column 2
				// centers at 24 + 2 * 48 = 120.
				f = bounds.getWidth()/board.width;
				return f/2.0F + i * f;
		}
		else
		{
			return f;
		}
	}

	public final int columnAt(float f)
	{
		int i = 0;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
			i = (int)Math.floor(f/bounds.getWidth() * board.width);
		return i;
	}
	public final float rowCenter(int i)
	{
		float f = 0.0F;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
			{
				f = bounds.getHeight()/board.height;
				return f/2.0F + i * f;
			}
			else
			{
				return f;
			}
	}
	
	public final int rowAt(float f)
	{
		int i = 0;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
			i = (int)Math.floor(f/bounds.getHeight() * board.height);
		return i;
	}
	
	@Override
	public final void reset()
	{
		board = null;
	}

	public final void setBoard(net.brironix.app.greedypigs.full.level2.TileMap tileMap)
	{
		board = tileMap;
	}

	/**
	 * Takes a screen x, turns it into a world x with isoXToWorld, then picks the column the same
	 * way columnAt does.
	 */
	public final int worldXToColumn(float f)
	{
		int i = 0;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
			{
				float fieldWidth = bounds.getWidth();
				i = (int)Math.floor(isoXToWorld(f)/fieldWidth * board.width);
			}
		return i;
	}

	
	public final int worldYToRow(float f)
	{
		int i = 0;
		PlayField bounds = globals.playField;
		if(board != null && bounds != null)
			{
				float fieldHeight = bounds.getHeight();
				i = (int)Math.floor(isoYToWorld(f)/fieldHeight * board.height);
			}
		return i;
	}
}
