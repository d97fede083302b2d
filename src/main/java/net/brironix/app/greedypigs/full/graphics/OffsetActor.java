/*
 * Draws a TextureImage shifted back by a stored offset, and treats every touch point as a hit.
 */
package net.brironix.app.greedypigs.full.graphics;

import net.brironix.app.greedypigs.full.core.Point;

public class OffsetActor extends TextureImage {
  private float offsetX;
  private float offsetY;
  private int frame;

  public OffsetActor() {
    super(null);
  }

  @Override
  public void draw(final float x, final float y) {
    // The offset is subtracted, so an offset of (4, 2) drawn at (10, 10) renders at (6, 8).
    super.draw(x - offsetX, y - offsetY);
  }

  public final void setOffset(final float x, final float y) {
    offsetX = x;
    offsetY = y;
  }

  public final void setFrame(final int frame) {
    this.frame = frame;
  }

  /**
   * The layer value is passed straight through as the depth.
   */
  public final void setLayer(final int layer) {
    setDepth(layer);
  }

  public final float getOffsetX() {
    return offsetX;
  }

  public final float getOffsetY() {
    return offsetY;
  }

  @Override
  public final boolean checkTouch(Point point) {
    // Returns true for any point, without looking at its position.
    return true;
  }
}
