/*
 * Holds one queued draw: an image, its position, flip and layer, plus the RenderQueue that owns
 * it.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.graphics.Renderable;

public final class RenderRequest
  extends Game
{
  public Renderable image;
  public float x;
  public float y;
  public boolean flipped;
  public int layer;
  final RenderQueue owner;
  
  public RenderRequest(RenderQueue owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void reset()
  {
    // layer is not cleared here, because enqueue sets it each time it takes a request.
    image = null;
    flipped = false;
    y = 0F;
    x = 0F;
  }
}
