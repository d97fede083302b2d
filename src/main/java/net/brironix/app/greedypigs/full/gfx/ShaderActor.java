package net.brironix.app.greedypigs.full.gfx;

import net.brironix.app.greedypigs.full.graphics.OffsetActor;

/**
 * An OffsetActor that carries a Shader; reset drops it.
 */
public final class ShaderActor extends OffsetActor {
  private Shader shader;

  public final void setShader(final Shader shader) {
    this.shader = shader;
  }

  @Override
  public final void reset() {
    // The base reset runs first, then the shader is dropped, so a pooled actor never carries it
    // into its next use.
    super.reset();
    shader = null;
  }
}
