/*
 * Fixed array of eight cell indices; get falls back to the entry at Geometry.pickIndex(count) when
 * asked for an index out of range.
 */
package net.brironix.app.greedypigs.full.level2;

import net.brironix.app.util.Geometry;

public final class IndexList
{
	public int count;
	public int[] items;
	final TileMap owner;
	
	public IndexList(TileMap tileMap)
	{
		owner = tileMap;
		items = new int[8];
		count = 0;
	}

	public final void add(int i)
	{
		items[count++] = i;
	}
	
	public final int get(int i)
	{
		return i >= 0 && i < count ? items[i] : items[Geometry.pickIndex(count)];
	}
}
