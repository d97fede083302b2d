/*
 * Reads one placed cell from a level stream and draws it as a textured quad relative to a given
 * point. load must run first: it reads a cell index byte, a flip code byte and two signed shorts
 * for the offsets, then works out the far edges right and bottom from the cell's size. draw places
 * the corners at the offsets and far edges, negated on flipped axes and multiplied by scale, and
 * uses the cell's own texture coordinates.
 */
package net.brironix.app.greedypigs.full.graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.sprite.Level;
import net.brironix.app.greedypigs.full.sprite.Quad;
import net.brironix.app.greedypigs.full.render.GlUtil;

public final class SpriteLoader {
  private ByteBuffer vertexBuffer;
  private float x;
  private float y;
  private int right;
  private int bottom;
  private Quad region;
  private int width;
  private int height;
  private boolean flipX;
  private boolean flipY;
  private int offsetX;
  private int offsetY;

  public SpriteLoader() {
    // Heap buffer on API level 3, direct elsewhere; 32 bytes hold four x,y float pairs.
    if ("3".equals(android.os.Build.VERSION.SDK)) {
      this.vertexBuffer = ByteBuffer.allocate(32);
    } else {
      this.vertexBuffer = ByteBuffer.allocateDirect(32);
    }

    this.vertexBuffer.order(ByteOrder.nativeOrder());
  }

  public final void draw(final float x, final float y, final boolean flipX, final boolean flipY, final float scale) {
    GL10 gl = GlUtil.getGl();

    if (this.x != x || this.y != y) {
      this.x = x;
      this.y = y;
    }

    vertexBuffer.position(0);
    // Corners run near-top, near-bottom, far-top, far-bottom to form a triangle strip.
    vertexBuffer.putFloat(this.x + (flipX ? -offsetX : offsetX) * scale);
    vertexBuffer.putFloat(this.y + (flipY ? -offsetY : offsetY) * scale);

    vertexBuffer.putFloat(this.x + (flipX ? -offsetX : offsetX) * scale);
    vertexBuffer.putFloat(this.y + (flipY ? -bottom : bottom) * scale);

    vertexBuffer.putFloat(this.x + (flipX ? -right : right) * scale);
    vertexBuffer.putFloat(this.y + (flipY ? -offsetY : offsetY) * scale);

    vertexBuffer.putFloat(this.x + (flipX ? -right : right) * scale);
    vertexBuffer.putFloat(this.y + (flipY ? -bottom : bottom) * scale);

    vertexBuffer.position(0);

    // No texture is bound and no array is enabled here, so the caller must set that GL state
    // first.
    gl.glVertexPointer(2, 5126, 0, vertexBuffer);
    gl.glTexCoordPointer(2, 5126, 0, region.vertices);

    gl.glDrawArrays(5, 0, 4);
  }

  public final void load(final DataInputStream stream, final Level level) {
    try {
      // Masking with 255 reads the byte as unsigned, 0 to 255.
      final int cellIndex = stream.readByte() & 255;

      final int flipCode = stream.readByte() & 255;
      // Code 1 flips y only and code 2 flips x only; any other unlisted code keeps the flags from
      // the previous load.
      if (flipCode == 0) {
        flipX = false;
        flipY = false;
      } else if (flipCode == 3) {
        flipX = true;
        flipY = true;
      } else if (flipCode == 2) {
        flipX = true;
        flipY = false;
      } else if (flipCode == 1) {
        flipX = false;
        flipY = true;
      }

      region = level.getCell(cellIndex);
      width = region.width;
      height = region.height;
      offsetX = stream.readShort();
      // The y offset is stored negated. For example, shorts 10 and 5 with a 20×16 cell give
      // offsetX 10, offsetY -5, right 30 and bottom -21.
      offsetY = -stream.readShort();

      right = offsetX + width;
      bottom = offsetY - height;

      // With flipX, right becomes 10 - 20 = -10; draw negates both values, so the quad spans
      // x-10·scale to x+10·scale.
      if (flipX) {
        right = offsetX - width;
      }

      if (flipY) {
        bottom = offsetY + height;
      }
    } catch (IOException e) {
      // If a read fails, fields already assigned keep their new values and the rest keep their old
      // ones.
      e.printStackTrace();
    }
  }
}
