/*
 * Keeps 1024 RenderRequests, all made in fill and tied to the same queue. release first returns
 * the request's image to that image's own recycler when it has one. It then clears the request and
 * gives it back to the base pool.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.core.Pool;
import net.brironix.app.greedypigs.full.core.Recycler;

public final class RenderRequestPool
  extends Pool
{
  final RenderQueue owner;

  RenderRequestPool(RenderQueue owner)
  {
    super(1024);
    this.owner = owner;
  }

  @Override
  protected final void fill()
  {
    for (int i = 0; i < getCapacity(); ++i)
      getAvailable().add(new RenderRequest(this.owner));
  }

  @Override
  public final void release(Object object)
  {
    // image is dereferenced without a null check, so only requests that hold an image may be
    // released.
    Recycler imageOwner = ((RenderRequest)object).image.getOwner();
    if (imageOwner != null)
      imageOwner.release(((RenderRequest)object).image);
    ((RenderRequest)object).reset();
    super.release(object);
  }
}
