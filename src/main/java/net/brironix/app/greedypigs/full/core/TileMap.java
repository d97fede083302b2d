/*
 * Loads a tile grid from a binary stream and answers per-cell questions about it. Each cell is a
 * 16-bit value: bit 15 marks solid, bit 14 marks hazard and the low 14 bits hold the tile index,
 * while 0xFFFF marks an empty cell. The map name in the stream is resolved to a raw resource id
 * through the Android context in Game.globals.
 */
package net.brironix.app.greedypigs.full.core;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public final class TileMap extends Handle {
	private int [][] grid;
	private int resourceId;
	private int width;
	private int height;
	private byte [] temp = new byte[2]; 
	
	public TileMap (InputStream stream) {
		this.readStream(stream);
		// Negative cells are replaced by the negated length of their run, counted from the right

		int repeat = 0;
		for(int y = height-1; y >= 0; --y) {
			for(int x = width-1; x >= 0; --x) {
				int val = grid[x][y];
				if (val < 0) grid[x][y] = -++repeat;
				else repeat = 0;
			}
		}
	}
	
	public final boolean isHazard(int x, int y) {
		if (x < 0 || x >= width ||
			y < 0 || y >= height)
			return false;
		
		// Coordinates off the map and empty cells (0xFFFF) count as not hazardous.
		if (grid[x][y] == 0xFFFF) return false;
		return (grid[x][y] & (1 << 14)) != 0;
	}
	
	public final boolean isSolid(int x, int y) {
		if (x < 0 || x >= width ||
			y < 0 || y >= height)
			return false;
		
		// Coordinates off the map and empty cells (0xFFFF) count as not solid.
		if (grid[x][y] == 0xFFFF) return false;
		return (grid[x][y] & (1 << 15)) != 0;
	}
	
	public final int getTile(int x, int y) {
		if (x < 0 || x >= width ||
			y < 0 || y >= height)
			return -1;
		
		if (grid[x][y] == 0xFFFF) return -1;
		
		// Masks off the two flag bits, so 0xC005 gives tile 5.
		return grid[x][y] & 0x3FFF;
	}
	
	/**
	 * Reads the map name, then width and height as unsigned shorts, then two ignored bytes, then
	 * width values per row. The first row is stored at the top y, and the grid is indexed [x][y].
	 * Returns false on an IOException.
	 */
	private boolean readStream(InputStream stream) {
		DataInputStream inStream = new DataInputStream(stream);
		
		try {
			String mapName = inStream.readUTF();
			Context context = Game.globals.display.context;
			resourceId = context.getResources().getIdentifier(mapName, "raw", context.getPackageName());			
			int [] size = new int[]{inStream.readUnsignedShort(), inStream.readUnsignedShort()};
			inStream.readByte(); // skipped
			inStream.readByte(); // skipped
			
			grid = (int [][]) Array.newInstance(Integer.TYPE, size);
			width = size[0];
			height = size[1];
						
			for(int y = height-1; y >= 0; --y) {
				for(int x = 0; x < width; ++x) {
					// The mask keeps each value in 0 to 0xFFFF instead of the sign-extended result
					// of readShort.
					grid[x][y] = inStream.readShort() & 0xFFFF;
				}
			}
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	
	public final int getHeight() {
		return this.height;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final int getResourceId() {
		return this.resourceId;
	}
}
