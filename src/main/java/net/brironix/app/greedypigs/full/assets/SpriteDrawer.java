/*
 * Each helper takes an object from globals.drawPool, configures it and passes it to
 * globals.renderQueue with the shared position and a layer. setLayer changes the layer for every
 * later call, except drawRect, which always uses 7000. Helpers that take x and y write them into
 * position first. The others pass whatever the previous call left there.
 */
package net.brironix.app.greedypigs.full.assets;

import android.graphics.RectF;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.graphics.ColorQuad;
import net.brironix.app.greedypigs.full.graphics.Sprite;
import net.brironix.app.greedypigs.full.graphics.TextLabel;
import net.brironix.app.greedypigs.full.graphics.ViewportSetup;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.sprite.Quad;

/**
 * Static helpers that take a pooled draw object, configure it and submit it to the render queue.
 * They share one position holder, position, and one current layer.
 */
public final class SpriteDrawer extends Game
{
	public static float lastTextHeight = 0.0f;
	public static float lastTextWidth = 0.0f;
	/**
	 * One Point is reused by every call, not a new one each time.
	 */
	private static Point position = new Point((byte) 0);
	/**
	 * Starts at 0 and holds its value until setLayer is called again.
	 */
	private static int layer = 0;
	
	public static void setLayer(final int newLayer)
	{
		layer = newLayer;
	}
	
	/**
	 * Same as drawFilledRect except for the fixed layer 7000.
	 */
	public static void drawRect(final float left, final float top, final float right, final float bottom)
	{
		final ViewportSetup viewport = globals.drawPool.obtainViewport();
		viewport.setBounds(left, top, right, bottom);
		viewport.setViewport(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
		globals.renderQueue.enqueue(viewport, position, 7000, false);
	}
		
	public static void drawSpriteAt(final int index, final float x, final float y)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(30, index);
		// Uses bank 30, origin flags 33 and scale 1. It is the only sprite helper here that
		// enqueues with the last argument true.
		sprite.setOriginFlags(33);
		sprite.setScale(1.0f, 1.0f);
		position.set(x, y);
		globals.renderQueue.enqueue(sprite, position, layer, true);
	}
	
	public static void drawSpriteQuad(final int index, final float left1, final float top1, final float right1, final float bottom1, final float left2, final float top2, final float right2,
																		final float bottom2)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(4, index);
		// Texture coordinates come from the first rectangle and the screen vertices from the
		// second, on bank 4.
		sprite.setCustomTexCoords(left1, top1, right1, bottom1);
		sprite.setVertices(left2, top2, right2, bottom2);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawSpriteRect(final int bank, final int index, final RectF destRect)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		sprite.setVertices(destRect.left, destRect.right, destRect.top, destRect.bottom);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawSpriteRegion(final int bank, final int index, final float left, final float right, final float top, final float bottom)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		sprite.setVertices(left, right, top, bottom);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawSpriteScaled(final int bank, final int index, final float x, final float y, final int alignment, final float scale)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		sprite.setOriginFlags(alignment);
		// The scale argument is used as a uniform scale for both axes.
		sprite.setScale(scale, scale);
		position.set(x, y);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawSpriteAnim(final LevelData bank, final Quad cell, final float x, final float y, final int alignment, final float scale)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setRegion(bank, cell);
		sprite.setOriginFlags(alignment);
		sprite.setScale(scale, scale);
		position.set(x, y);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawNumber(final int bank, final int number, final float x, final float y, final int alignment, final float cellWidth, final float cellHeight, final boolean overlay)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(bank);
		label.setAlign(alignment);
		label.setCharSize(cellWidth, cellHeight);
		label.setNumber(number);
		position.set(x, y);
		globals.renderQueue.enqueue(label, position, layer, overlay);
	}
	
	public static void drawText(final int fontBank, final String text, final float x, final float y, final int alignment)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(fontBank);
		label.setAlign(alignment);
		// Unlike drawTextEx, the character size is set to 0 by 0 and the overlay argument is
		// always false.
		label.setCharSize(0.0f, 0.0f);
		label.setText(text);
		position.set(x, y);
		globals.renderQueue.enqueue(label, position, layer, false);
	}
	
	public static void drawTextEx(final int fontBank, final String text, final float left, final float top, final int alignment, final float width, final float height, final boolean overlay)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(fontBank);
		label.setAlign(alignment);
		label.setCharSize(width, height);
		label.setText(text);
		position.set(left, top);
		globals.renderQueue.enqueue(label, position, layer, overlay);
	}
	
	public static void drawColorRect(final float left, final float top, final float right, final float bottom, final float []color)
	{
		final ColorQuad quad = globals.drawPool.obtainColorQuad();
		quad.setQuad(left, top, right, bottom);
		quad.setColor(color);
		globals.renderQueue.enqueue(quad, position, layer, false);
	}
	
	public static void drawShape(final float x, final float y, final float size, final float red, final float green, final float blue)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		// Draws bank 31 frame 2 with origin flags 3. size is used as a uniform scale, and the
		// three color values go to setPivot.
		sprite.setSheetFrame(31, 2);
		sprite.setOriginFlags(3);
		sprite.setScale(size, size);
		sprite.setPivot(red, green, blue);
		position.set(x, y);
		globals.renderQueue.enqueue(sprite, position, layer, false);
	}
	
	public static void drawFilledRect(final float left, final float top, final float right, final float bottom)
	{
		final ViewportSetup viewport = globals.drawPool.obtainViewport();
		viewport.setBounds(left, top, right, bottom);
		viewport.setViewport(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
		// Same as drawRect but on the current layer.
		globals.renderQueue.enqueue(viewport, position, layer, false);
	}

	@Override
	public void reset()
	{
	}
}
