package net.brironix.app.greedypigs.full.text;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import net.brironix.app.greedypigs.full.core.Game;

/**
 * Makes text textures with one paint and keeps the registered ones until clear releases them.
 */
public final class TextCache extends Game {
	private final Paint paint = new Paint();
	private final ArrayList<TextEntry> entries = new ArrayList<TextEntry>();

	public TextCache(byte dummy) {
		reset();
	}

	/**
	 * The entry copies the paint now; later paint changes do not touch it.
	 */
	public TextEntry createEntry(String text) {
		return new TextEntry(text, paint);
	}

	/**
	 * Has the entry uploaded by the texture library.
	 */
	public synchronized void register(TextEntry entry) {
		entries.add(entry);
		// The library skips a texture already queued or loaded.
		globals.textures.prepare(entry);
	}

	public synchronized void clear() {
		for (int i = 0; i < entries.size(); i++) {
			// Releasing also deletes each entry's GL texture on the GL thread.
			globals.textures.release(entries.get(i));
		}
		entries.clear();
	}

	/**
	 * Back to the paint new entries start from: white, anti-aliased, 15 pixels.
	 */
	@Override
	public final void reset() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(15.0F);
	}
}
