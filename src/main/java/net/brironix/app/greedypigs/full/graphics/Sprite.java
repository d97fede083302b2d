/*
 * Draws one textured rectangle from an atlas cell or an explicit Quad, with an origin, scale,
 * flips and an optional rotation about a pivot. Callers pick a region through setSheetFrame,
 * setFrame or setRegion, then adjust origin and scale, and each of these sets the dirty flag.
 * While the flag is set, draw rebuilds the cached vertex buffer from those values and clears it.
 * Texture coordinates come from the region's own vertices unless setCustomTexCoords has filled the
 * local buffer. Nothing is drawn until the atlas resource reports loaded.
 */
package net.brironix.app.greedypigs.full.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.sprite.Quad;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.render.GlUtil;

public final class Sprite extends Renderable {
  /**
   * Supplies the texture id and the loaded flag, so it must be set before draw is called.
   */
  private LevelData atlas;
  /**
   * Gives the quad its width and height, and its vertices are the default texture coordinates.
   */
  private Quad region;
  private boolean customTexCoords;

  /**
   * Set when the origin, scale or region changes; draw and setVertices clear it after writing the
   * vertex buffer.
   */
  private boolean dirty;
  private float originX;
  private float originY;
  private float scaleX;
  private float scaleY;
  private boolean flipX;
  private boolean flipY;
  private float rotation;
  private float pivotX;
  private float pivotY;

  private ByteBuffer vertexBuffer;
  private ByteBuffer texCoordBuffer;

  public Sprite() {
    // On API level 3 the buffers are plain heap buffers, elsewhere direct ones; 32 bytes hold
    // eight floats, an x and a y for each of four corners.
    if ("3".equals(android.os.Build.VERSION.SDK)) {
      this.vertexBuffer = ByteBuffer.allocate(32);
      this.texCoordBuffer = ByteBuffer.allocate(32);
    } else {
      this.vertexBuffer = ByteBuffer.allocateDirect(32);
      this.texCoordBuffer = ByteBuffer.allocateDirect(32);
    }

    // Native byte order lets GL read the floats as written.
    this.vertexBuffer.order(ByteOrder.nativeOrder());
    this.texCoordBuffer.order(ByteOrder.nativeOrder());
  }

  /**
   * Restores the identity transform and the region's default texture coordinates and marks the
   * vertices for rebuild; the atlas and region are kept.
   */
  public void reset() {
    this.customTexCoords = false;
    this.dirty = true;
    this.rotation = 0;
    this.pivotX = 0;
    this.pivotY = 0;
    this.originX = 0;
    this.scaleX = 1;
    this.originY = 0;
    this.scaleY = 1;
    this.flipX = false;
    this.flipY = false;
  }

  /**
   * The region must already be set, because pixel edges are divided by its texture size; for
   * example, left 16 on a texture 64 wide gives u 0.25.
   */
  public void setCustomTexCoords(final float left, final float right, final float top, final float bottom) {
    final float u1 = left / region.textureWidth;
    final float v1 = top / region.textureHeight;
    final float u2 = right / region.textureWidth;
    final float v2 = bottom / region.textureHeight;

      texCoordBuffer.position(0);

      // The corners go in triangle-strip order (u1,v1), (u1,v2), (u2,v1), (u2,v2), matching the
      // vertex order that draw writes.
      texCoordBuffer.putFloat(u1);
      texCoordBuffer.putFloat(v1);

      texCoordBuffer.putFloat(u1);
      texCoordBuffer.putFloat(v2);

      texCoordBuffer.putFloat(u2);
      texCoordBuffer.putFloat(v1);

      texCoordBuffer.putFloat(u2);
      texCoordBuffer.putFloat(v2);

    texCoordBuffer.position(0);
    this.customTexCoords = true;
  }

  public void setOriginFlags(int flags) {
    this.originX = 0.0F;
    this.originY = 0.0F;
    // Bit 1 centres the origin horizontally, otherwise bit 8 puts it at the right edge; bits 2 and
    // 32 do the same vertically. For example, width 40 with flags 1|32 gives originX 20 and
    // originY equal to the height.
    if ((flags & 1) != 0) {
      this.originX = this.region.width / 2;
    } else if ((flags & 8) != 0) {
      this.originX = this.region.width;
    }

    if ((flags & 2) != 0) {
      this.originY = this.region.height / 2;
    } else if ((flags & 32) != 0) {
      this.originY = this.region.height;
    }

    this.dirty = true;
  }

  public void setSheetFrame(int resource, int frame) {
    // The resource id selects the atlas from the global store, and the frame indexes its cells
    // array.
    atlas = Game.globals.atlas.getLevel(resource);
    region = atlas.cells[frame];

    dirty = true;
  }

  public void setFrame(LevelData atlas, int frame) {
    this.atlas = atlas;
    region = atlas.cells[frame];

    dirty = true;
  }

  public void setRegion(LevelData atlas, Quad quad) {
    this.atlas = atlas;
    region = quad;

    dirty = true;
  }

  public void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;

    dirty = true;
  }

  /**
   * No dirty flag is needed because the rotation is applied through the matrix on every draw.
   */
  public void setPivot(float rotate, float pivotX, float pivotY) {
    rotation = rotate;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
  }

  /**
   * Takes the given edges as final coordinates, without origin, scale or position, and clears
   * dirty so that draw uses them unchanged until the next change; each flip swaps its pair of
   * edges.
   */
  public void setVertices(final float left, final float right, final float top, final float bottom) {
    vertexBuffer.position(0);

    vertexBuffer.putFloat(flipX ? right : left);
    vertexBuffer.putFloat(flipY ? top : bottom);

    vertexBuffer.putFloat(flipX ? right : left);
    vertexBuffer.putFloat(flipY ? bottom : top);

    vertexBuffer.putFloat(flipX ? left : right);
    vertexBuffer.putFloat(flipY ? top : bottom);

    vertexBuffer.putFloat(flipX ? left : right);
    vertexBuffer.putFloat(flipY ? bottom : top);

    vertexBuffer.position(0);
    dirty = false;
  }

  @Override
  public void draw(final float x, final float y) {
    // We can't render if we are not loaded yet
    if (atlas.resource.loaded) {
      GL10 gl = GlUtil.getGl();

      // Recalculate vertices if the origin, scale or region have changed
      if (dirty) {
        // Trace: width 32, height 16, origin (16, 8) gives left -16, right 16, top 8, bottom -8;
        // with scale 2 and x 100, the corners span x 68 to 132.
        dirty = false;
        final float left = -originX;
        final float top = originY;
        final float right = region.width - originX;
        final float bottom = -(float) region.height + originY;

        vertexBuffer.position(0);

        // The draw position is folded into the buffer here, so the cached corners keep the x and y
        // from the last rebuild.
        vertexBuffer.putFloat((flipX ? -left : left) * scaleX + x);
        vertexBuffer.putFloat((flipY ? -top : top) * scaleY + y);

        vertexBuffer.putFloat((flipX ? -left : left) * scaleX + x);
        vertexBuffer.putFloat((flipY ? -bottom : bottom) * scaleY + y);

        vertexBuffer.putFloat((flipX ? -right : right) * scaleX + x);
        vertexBuffer.putFloat((flipY ? -top : top) * scaleY + y);

        vertexBuffer.putFloat((flipX ? -right : right) * scaleX + x);
        vertexBuffer.putFloat((flipY ? -bottom : bottom) * scaleY + y);

        vertexBuffer.position(0);
      }

      // glLoadIdentity replaces the current matrix, so the rotation is about the pivot in that
      // fresh space; the matching pop restores the old matrix afterwards.
      if (rotation != 0.0F) {
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glTranslatef(pivotX, pivotY, 0.0F);
        gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
        gl.glTranslatef(-pivotX, -pivotY, 0.0F);
      }

      GlUtil.enableTexturing();
      GlUtil.bindTexture(atlas.resource.textureId);
      GlUtil.enableTexCoordArray();
      GlUtil.enableVertexArray();
      // 5126 is GL_FLOAT, and stride 0 means the pairs are tightly packed.
      gl.glVertexPointer(2, 5126, 0, vertexBuffer);
      if (customTexCoords) {
        gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
      } else {
        gl.glTexCoordPointer(2, 5126, 0, region.vertices);
      }

      // 5 is GL_TRIANGLE_STRIP: four vertices make two triangles covering the rectangle.
      gl.glDrawArrays(5, 0, 4);
      if (rotation != 0.0F) {
        gl.glPopMatrix();
      }

    }
  }
}
