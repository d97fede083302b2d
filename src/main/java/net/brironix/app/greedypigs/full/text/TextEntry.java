package net.brironix.app.greedypigs.full.text;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.brironix.app.greedypigs.full.render.RawResource;

/**
 * One string drawn into a texture of its own. width and height are the text's size in pixels,
 * textureWidth and textureHeight the power-of-two size of the texture that holds it at its top left.
 */
public final class TextEntry extends RawResource {
	public int textureWidth;
	public int textureHeight;
	private final String text;
	private final Paint paint;
	private final float baseline;

	TextEntry(String text, Paint paint) {
		this.text = text;
		// A copy, so later changes to the cache's paint do not change this texture.
		this.paint = new Paint(paint);
		Paint.FontMetrics metrics = this.paint.getFontMetrics();
		width = (int) Math.ceil(this.paint.measureText(text));
		height = (int) Math.ceil(metrics.descent - metrics.ascent);
		// Drawing at this baseline puts the top of the text on row 0.
		baseline = -metrics.ascent;
		// For example, text 100 by 18 pixels gets a 128 by 32 texture; empty text gets width 1.
		textureWidth = powerOfTwo(width);
		textureHeight = powerOfTwo(height);
	}

	private static int powerOfTwo(int size) {
		int power = 1;
		while (power < size) {
			power <<= 1;
		}
		return power;
	}

	@Override
	public Bitmap decode(Resources resources) {
		// A new bitmap is drawn on every decode, so a texture lost with its surface can be
		// rebuilt.
		Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0.0F, baseline, paint);
		return bitmap;
	}
}
