package net.brironix.app.greedypigs.full.world;

import net.brironix.app.greedypigs.full.graphics.TextureImage;

/**
 * A pooled block image, drawn straight to the screen like any TextureImage.
 */
public final class Block extends TextureImage {
  public Block() {
    super(null);
  }
}
