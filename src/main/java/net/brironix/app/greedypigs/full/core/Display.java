/*
 * Game node holding the screen size and lifecycle flags. TileMap reads its Android context to look
 * up map resources.
 */
package net.brironix.app.greedypigs.full.core;

import android.content.Context;

public final class Display extends Game {
	public static int width;
	public static int height;
	public boolean started = false;
	public boolean paused = false;
	public boolean ready = false;
	public Context context;
	
	@Override
	public final void reset() {
	}
}
