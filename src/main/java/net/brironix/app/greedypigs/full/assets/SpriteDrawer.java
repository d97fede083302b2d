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
 * They share one position holder, batchState, and one current layer.
 */
public final class SpriteDrawer extends Game
{
	public static float offsetY = 0.0f;
	public static float offsetX = 0.0f;
	/**
	 * A single shared instance is handed to every submit; each call overwrites it, so the queue
	 * must consume the position before the next draw call.
	 */
	private static Point batchState = new Point((byte) 0);
	private static int layer = 0;
	
	public static void setLayer(final int newLayer)
	{
		layer = newLayer;
	}
	
	public static void drawRect(final float left, final float top, final float right, final float bottom)
	{
		final ViewportSetup viewport = globals.drawPool.obtainViewport();
		viewport.setBounds(left, top, right, bottom);
		viewport.setViewport(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
		// Always drawn at layer 7000, whatever setLayer chose.
		globals.renderQueue.enqueue(viewport, batchState, 7000, false);
	}
		
	public static void drawSpriteAt(final int index, final float x, final float y)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		// Fixed sheet 30 and origin flags 33; only this helper submits with the last flag set to
		// true.
		sprite.setSheetFrame(30, index);
		sprite.setOriginFlags(33);
		sprite.setScale(1.0f, 1.0f);
		batchState.set(x, y);
		globals.renderQueue.enqueue(sprite, batchState, layer, true);
	}
	
	public static void drawSpriteQuad(final int index, final float left1, final float top1, final float right1, final float bottom1, final float left2, final float top2, final float right2,
																		final float bottom2)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(4, index);
		sprite.setCustomTexCoords(left1, top1, right1, bottom1);
		sprite.setVertices(left2, top2, right2, bottom2);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	public static void drawSpriteRect(final int bank, final int index, final RectF destRect)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		// Vertices are passed as left, right, top, bottom, in a different order from
		// drawSpriteQuad's left, top, right, bottom.
		sprite.setVertices(destRect.left, destRect.right, destRect.top, destRect.bottom);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	public static void drawSpriteRegion(final int bank, final int index, final float left, final float top, final float width, final float height)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		sprite.setVertices(left, top, width, height);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	public static void drawSpriteTinted(final int bank, final int index, final float x, final float y, final int alignment, final float alpha)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(bank, index);
		sprite.setOriginFlags(alignment);
		// The alpha argument is used as a uniform scale for both axes.
		sprite.setScale(alpha, alpha);
		batchState.set(x, y);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	public static void drawSpriteAnim(final LevelData bank, final Quad cell, final float x, final float y, final int alignment, final float alpha)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setRegion(bank, cell);
		sprite.setOriginFlags(alignment);
		sprite.setScale(alpha, alpha);
		batchState.set(x, y);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	public static void drawSpriteEx(final int bank, final int number, final float x, final float y, final int alignment, final float cellWidth, final float cellHeight, final boolean overlay)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(bank);
		label.setAlign(alignment);
		label.setCharSize(cellWidth, cellHeight);
		label.setNumber(number);
		batchState.set(x, y);
		globals.renderQueue.enqueue(label, batchState, layer, overlay);
	}
	
	public static void drawText(final int fontBank, final String text, final float x, final float y, final int alignment)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(fontBank);
		label.setAlign(alignment);
		// A zero character size is passed; drawTextEx supplies explicit sizes instead.
		label.setCharSize(0.0f, 0.0f);
		label.setText(text);
		batchState.set(x, y);
		globals.renderQueue.enqueue(label, batchState, layer, false);
	}
	
	public static void drawTextEx(final int fontBank, final String text, final float left, final float top, final int alignment, final float width, final float height, final boolean overlay)
	{
		final TextLabel label = globals.drawPool.obtainTextLabel();
		label.setFont(fontBank);
		label.setAlign(alignment);
		label.setCharSize(width, height);
		label.setText(text);
		batchState.set(left, top);
		globals.renderQueue.enqueue(label, batchState, layer, overlay);
	}
	
	public static void drawPolygon(final float centerX, final float centerY, final float halfWidth, final float halfHeight, final float []color)
	{
		final ColorQuad quad = globals.drawPool.obtainColorQuad();
		quad.setQuad(centerX, centerY, halfWidth, halfHeight);
		quad.setColor(color);
		globals.renderQueue.enqueue(quad, batchState, layer, false);
	}
	
	public static void drawShape(final float x, final float y, final float size, final float red, final float green, final float blue)
	{
		final Sprite sprite = globals.drawPool.obtainSprite();
		sprite.setSheetFrame(31, 2);
		sprite.setOriginFlags(3);
		sprite.setScale((float) size, (float) size);
		// The color components are passed through setPivot.
		sprite.setPivot(red, green, blue);
		batchState.set((float) x, (float) y);
		globals.renderQueue.enqueue(sprite, batchState, layer, false);
	}
	
	/**
	 * These parameters shadow the static offsetX and offsetY fields.
	 */
	public static void drawFilledRect(final float offsetX, final float offsetY, final float width, final float height)
	{
		final ViewportSetup viewport = globals.drawPool.obtainViewport();
		viewport.setBounds(offsetX, offsetY, width, height);
		viewport.setViewport(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
		globals.renderQueue.enqueue(viewport, batchState, layer, false);
	}

	@Override
	public void reset()
	{
	}
}
