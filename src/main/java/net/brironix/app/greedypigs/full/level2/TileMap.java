/*
 * Holds a tile grid read from a stream and, for pathing, breadth-first step distances from goal
 * cells and from mine cells. load fills the tiles and the enemy, goal and mine cell lists, then
 * marks the map dirty. While enabled, update recomputes both distance maps on its next call.
 * neighborIndex walks downhill on a distance map, giving a neighbor only when it is strictly
 * closer. Cells are indexed as y * width + x, while tiles are addressed as tiles[x][y].
 */
package net.brironix.app.greedypigs.full.level2;

import java.io.DataInputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.full.core.Game;

public final class TileMap extends Game
{
	public boolean dirty;
	public int width;
	public int height;
	public int[][] tiles;
	private int[] queueX;
	private int[] queueY;
	private int queueHead;
	private int queueTail;
	public int[][] goalDistance;
	public int[][] mineDistance;
	public IndexList enemies;
	public IndexList mines;
	public IndexList goals;
	private boolean enabled;
	
	public TileMap()
	{
		enabled = false;
	}
	
	private void relax(int[][] map, int i, int j, int value)
	{
		// Only unvisited (999) cells that are not blocked are set, so the first visit in
		// breadth-first order fixes the shortest distance.
		if(!isBlocked(i, j) && map[i][j] == 999)
		{
			map[i][j] = value;
			queueX[queueTail] = i;
			queueY[queueTail] = j;
			// The ring has room for every cell, so a wide frontier overwrites nothing.
			if(++queueTail >= queueX.length)
				queueTail = 0;
		}
	}
	
	// Breadth-first distance fill from the given cells, using a ring queue with a slot per cell; unreached cells stay 999.
	private int[][] computeDistances(IndexList indexList)
	{
		int[][] map = new int[width][height];
		for(int i = 0; i < width; i++)
		{
			for(int j = 0; j < height; j++)
				map[i][j] = 999;
		}
		// One slot more than there are cells, and each cell is queued at most once.
		queueX = new int[width * height + 1];
		queueY = new int[width * height + 1];
		queueHead = 0;
		queueTail = 0;
		for(int j = 0; j < indexList.count; j++)
		{
			int cell = indexList.get(j);
			// Example: with width 10, cell 23 decodes to x 3, y 2.
			int y = cell / width;
			int x = cell % width;
			map[x][y] = 0;
			queueX[queueTail] = x;
			queueY[queueTail] = y;
			if(++queueTail >= queueX.length)
				queueTail = 0;
		}

		boolean pending = true;
		do
		{
			// pending turns false once queueHead catches up with queueTail, meaning the frontier
			// is empty.
			if(!pending)
				break;
			int x = queueX[queueHead];
			int y = queueY[queueHead];
			int next = map[x][y] + 1;
			relax(map, x - 1, y, next);
			relax(map, x + 1, y, next);
			relax(map, x, y - 1, next);
			relax(map, x, y + 1, next);
			if(++queueHead >= queueX.length)
				queueHead = 0;
			pending = queueHead != queueTail;
		} while(true);
		return map;
	}
	
	/**
	 * Direction 1, 4, 2 or 8 steps to x-1, x+1, y-1 or y+1; a step off the grid gives -1, and any
	 * other direction leaves the cell in place, where the equal distance also gives -1.
	 */
	public final int neighborIndex(int[][] map, int i, byte direction)
	{
		int x = i % width;
		int y = i / width;
		switch(direction)
		{
		default:
			break;

		case 1:
			if(x > 0)
				x--;
			else
				return -1;
			break;

		case 4:
			if(x < width - 1)
				x++;
			else
				return -1;
			break;

		case 2:
			if(y > 0)
				y--;
			else
				return -1;
			break;

		case 8:
			if(y < height - 1)
				y++;
			else
				return -1;
			break;
		}
		// Example: current distance 5 and neighbor 4 return the neighbor's index; an equal or
		// larger distance returns -1.
		return map[i % width][i / width] <= map[x][y] ? -1 : y * width + x;
	}
	
	@Override
	public final void update(float f, Game parent)
	{
		// A dirty map waits here until setEnabled(true) is called.
		if(enabled)
			if(dirty)
			{
				dirty = false;
				goalDistance = computeDistances(goals);
				mineDistance = computeDistances(mines);
			}
	}
	
	@Override
	public final void reset()
	{
	}
	
	public final void load(DataInputStream stream)
    {
        enemies = new IndexList(this);
        goals = new IndexList(this);
        mines = new IndexList(this);
        try
        {
            // A leading string, and two bytes after the size, are read and discarded.
            stream.readUTF();
            width = stream.readUnsignedShort();
            height = stream.readUnsignedShort();
            stream.readByte();
            stream.readByte();
            tiles = new int[width][height];
            
            // The first row in the stream becomes y = height - 1.
            for(int y=height-1; y >= 0; y--)
            {
                for(int x = 0; x < width; x++)
                {
                	// Only the low four bits of each stored value form the tile code.
                	tiles[x][y] = stream.readUnsignedShort() & 0xf;
                	// A MINE_ENEMY cell goes into both enemies and mines.
                	if(tiles[x][y] == TileMap.ENEMY || tiles[x][y] == TileMap.MINE_ENEMY)
                		enemies.add(y * width + x);
					if(tiles[x][y] == TileMap.PLAYERSTART)
	                	goals.add(y * width + x);
                	if(tiles[x][y] == TileMap.MINE || tiles[x][y] == TileMap.MINE_ENEMY)
                		mines.add(y * width + x);
                }
            }
		}
		catch(IOException e)
		{
			// After a read error the map is left partly filled and is still marked dirty.
			e.printStackTrace();
		}
		dirty = true;
		return;
    }


	private static final int ENEMY = 3;
	private static final int MINE = 4;
	private static final int MINE_ENEMY = 5;
	private static final int PLAYERSTART = 11;
	
    public final void setEnabled(boolean b)
    {
        this.enabled = b;
    }
	
	/**
	 * Codes 1, 6 and 7 count as open; a cell off the grid is not open.
	 */
	public final boolean isOpen(int i, int j)
	{
		if(i >= 0 && i < width && j >= 0 && j < height)
		{
			int k = tiles[i][j];
			return k == 1 || k == 6 || k == 7;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Codes 1, 2 and 7 block, as does any cell off the grid, which also keeps relax inside the
	 * distance array.
	 */
	public final boolean isBlocked(int i, int j)
	{
		boolean blocked;
		if(i >= 0 && i < width && j >= 0 && j < height)
		{
			int k = tiles[i][j];
			blocked = k == 1 || k == 2 || k == 7;
		}
		else
		{
			blocked = true;
		}

		return blocked;
	}
}
