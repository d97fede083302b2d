/*
 * Collects draw requests in two buffers that swap each frame. enqueue fills a pooled RenderRequest
 * and adds it to the active buffer. flush hands that buffer to the renderer, returns the requests
 * of the other buffer from the frame before to the pool, and swaps, so a buffer stays untouched
 * while the renderer holds it. drainAll detaches the renderer and empties both buffers.
 */
package net.brironix.app.greedypigs.full.hud;

import net.brironix.app.greedypigs.full.core.Actor;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.core.RenderBuffer;
import net.brironix.app.greedypigs.full.graphics.Renderable;
import net.brironix.app.greedypigs.full.renderer.Renderer;

public final class RenderQueue extends Game {
  /**
   * Holds up to 1024 requests, shared by both buffers.
   */
  private RenderRequestPool pool = new RenderRequestPool(this);
  
  private Actor[] buffers = new Actor[2];
  private int activeIndex;
  
  public RenderQueue() {
    for (int i = 0; i < 2; i++) this.buffers[i] = new RenderBuffer();
    this.activeIndex = 0;
  }
  
  private void recycleQueued(ObjectList list) {
    int count = list.size();
    Object[] items = list.getItems();
    RenderRequestPool pool = this.pool;
    
    // Items are walked from the end so that pop drops exactly the entry that was just
    // recycled.
    for (int i = count - 1; i >= 0; i--) {
      pool.release(items[i]);
      list.pop();
    }
  }
  
  public final void enqueue(Renderable image, Point pos, int layer, boolean flipped) {
    RenderRequest request = (RenderRequest)this.pool.obtain();
    // A null from the pool drops the request without any error.
    if (request != null) {
      request.image = image;
      request.x = pos.x;
      request.y = pos.y;
      request.flipped = flipped;
      request.layer = layer;
      this.buffers[this.activeIndex].add(request);
    }
  }
  
  public final void flush(Renderer renderer) {
    Actor primaryBuffer = this.buffers[this.activeIndex];
    primaryBuffer.flushRemovals();
    renderer.setBuffer(primaryBuffer);
    // the other buffer was handed over last frame; return its requests to the pool
    int prevIndex = this.activeIndex == 0 ? 1 : this.activeIndex - 1;
    Actor readyBuffer = this.buffers[prevIndex];
    recycleQueued(readyBuffer.getEntities());
    
    this.activeIndex = ((this.activeIndex + 1) % 2);
  }
  
  @Override
  public final void reset() {}
  
  public final void drainAll(Renderer renderer) {
    // The renderer is detached first so it holds neither buffer while both are emptied.
    renderer.setBuffer(null);
    int i = 0;
    for (i = 0; i < 2; i++) {
      Actor buf = this.buffers[i];
      buf.flushRemovals();
      recycleQueued(buf.getEntities());
    }
  }
}
