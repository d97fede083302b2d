package net.brironix.app.greedypigs.full.objects;

import net.brironix.app.greedypigs.full.graphics.TextureImage;

/**
 * A pooled particle image, drawn straight to the screen like any TextureImage.
 */
public final class Particle extends TextureImage {
  public Particle() {
    super(null);
  }
}
