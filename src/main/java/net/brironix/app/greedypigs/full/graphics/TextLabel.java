/*
 * Renders a number or short string as a row of fixed-width glyph sprites from a font atlas level.
 * setFont and setCharSize must run before setNumber or setText, which pick frames from the font
 * and size the text from the char size. draw shifts the start point by the alignment flags and
 * steps right one charWidth per glyph.
 */
package net.brironix.app.greedypigs.full.graphics;

import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public final class TextLabel extends Renderable {

	/**
	 * The ten pooled sprites cap a label at ten characters.
	 */
	public TextLabel() {
		glyphs = new ObjectList(10);
		for (int i = 0; i < 10; i++) {
			glyphs.add(new Sprite());
		}
	}


	public final void reset() {
		font = null;
		digitCount = 0;
		align = 20;
		charHeight = 0.0F;
		charWidth = 0.0F;
		textHeight = 0.0F;
		textWidth = 0.0F;
	}

	@Override
	public final void draw(float x, float y) {
		if (GlUtil.getGl() == null) {
			return;
		}
		float x1 = x;
		float y1 = y;
		// Bit 1 subtracts half the width and bit 8 the full width; bit 2 subtracts half the height
		// and bit 32 the full height. The reset value 20 sets none of these bits. For example,
		// width 60 with bit 1 and x=100 starts at 70.
		if ((align & 1) != 0) {
			x1 = x - textWidth / 2.0F;
		} else if((align & 8) != 0){
			x1 = x - textWidth;
		}

		if ((align & 2) != 0) {
			y1 = y - textHeight / 2.0F;
		} else if((align & 32) != 0){
			y1 = y - textHeight;
		}

		for (int i = 0; i < digitCount; i++) {
			((Sprite) glyphs.get(i)).setVertices(x1, x1 + charWidth, y1, y1 + charHeight);
			((Sprite) glyphs.get(i)).draw(x1, y1);
			x1 = x1 + charWidth;
		}
	}

	private LevelData font;

	private int digitCount;

	private int align;

	private float charHeight;

	private float charWidth;

	private float textHeight;

	private float textWidth;

	private ObjectList glyphs;

	public final void setAlign(int align) {
		this.align = align;
	}


	public final void setCharSize(float charWidth, float charHeight) {
		// A zero size falls back to the first font cell's size times ViewCamera.pixelScale, so
		// setFont must come first.
		if (charWidth == 0.0F) {
			this.charWidth = font.cells[0].width * ViewCamera.pixelScale;
		} else {
			this.charWidth = charWidth;
		}
		if (charHeight == 0.0F) {
			this.charHeight = font.cells[0].height * ViewCamera.pixelScale;
		} else {
			this.charHeight = charHeight;
		}

	}

	public final void setFont(int font) {
		this.font = Game.globals.atlas.getLevel(font);
	}

	public final void setNumber(int number) {
		textHeight = 0.0F;
		textWidth = 0.0F;
		int[] digits = new int[glyphs.size()];
		int i = 0;
		boolean isZero = false;
		if (number == 0) {
			isZero = true;
		}
		// Digits are collected least significant first, and the isZero flag makes 0 yield one
		// digit. For 407 the array is 7,0,4 with count 3, and the reverse indexing gives glyph 0
		// the 4.
		while (number >= 10) {
			digits[i] = number % 10;
			number = number / 10;
			i++;
		}
		if ((isZero) || (number != 0)) {
			digits[i] = number;
			i++;
		}
		digitCount = i;
		for (int j = 0; j < i; j++) {
			((Sprite) glyphs.get(j)).setFrame(this.font, digits[i - j - 1]);
		}
		textWidth = charWidth * digitCount;
		textHeight = charHeight;
		// The size is also stored in static SpriteDrawer fields, so the latest setNumber or
		// setText call wins.
		SpriteDrawer.lastTextWidth = textWidth;
		SpriteDrawer.lastTextHeight = textHeight;
	}

	public final void setText(String text) {
		digitCount = text.length();
		for(int i = 0; i < digitCount; i++) {
			int frame = 0;
			char c = text.charAt(i);
			// '0'-'9' map to frames 0-9 and 'a'-'e' to frames 10-14; any other character shows
			// frame 0.
			if ((c <= '9') && (c >= '0')) {
				frame = Integer.parseInt(text.substring(i, i + 1));
			} else if (c == 'a') {
				frame = 10;
			} else if (c == 'b') {
				frame = 11;
			} else if (c == 'c') {
				frame = 12;
			} else if (c == 'd') {
				frame = 13;
			} else if (c == 'e') {
				frame = 14;
			}
			((Sprite) glyphs.get(i)).setFrame(this.font, frame);
		}
		textWidth = charWidth * digitCount;
		textHeight = charHeight;
		SpriteDrawer.lastTextWidth = textWidth;
		SpriteDrawer.lastTextHeight = textHeight;
	}
}
