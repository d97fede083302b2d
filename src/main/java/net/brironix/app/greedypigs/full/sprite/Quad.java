/*
 * Holds one rectangular region of a texture atlas: its pixel bounds and, in a float buffer, the
 * texture coordinates of its four corners for array-based drawing. Level creates one per cell and
 * calls setRegion while parsing; reset zeroes the bounds and drops the buffer.
 */
package net.brironix.app.greedypigs.full.sprite;

import android.os.Build;

import net.brironix.app.greedypigs.full.core.Game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Quad extends Game {
    public int width;
    public int height;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int textureWidth;
    public int textureHeight;
    public ByteBuffer vertices;

    public Quad() {
        // The release whose SDK string is "3" gets a heap buffer and every other release gets a
        // direct one; either way it holds 8 floats of 4 bytes, two per corner.
        if ("3".equals(Build.VERSION.SDK)) {
            vertices = ByteBuffer.allocate((Float.SIZE / 8) * 8);
        } else {
            vertices = ByteBuffer.allocateDirect((Float.SIZE / 8) * 8);
        }

        // Native order lays out the floats the way the platform itself reads them.
        vertices.order(ByteOrder.nativeOrder());
    }

    public final void setRegion(int x, int y, int width, int height, int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.width = width;
        this.height = height;
        left = x;
        top = y;
        // right and bottom are the far edges: x 10 with width 20 gives left 10 and right 30.
        right = left + this.width;
        bottom = top + this.height;
        // These are normalized texture coordinates. Example: x 64 in a 256 wide
        // atlas gives 0.25.
        float u1 = left / textureWidth;
        float v1 = top / textureHeight;
        float u2 = right / textureWidth;
        float v2 = bottom / textureHeight;
        // Texture coordinates of the four corners as a triangle strip
        vertices.position(0);
        // The corners go (left, top), (left, bottom), (right, top), (right, bottom).
        vertices.putFloat(u1);
        vertices.putFloat(v1);
        vertices.putFloat(u1);
        vertices.putFloat(v2);
        vertices.putFloat(u2);
        vertices.putFloat(v1);
        vertices.putFloat(u2);
        vertices.putFloat(v2);
        // Rewinding leaves the buffer ready to be read from its first float.
        vertices.position(0);
    }

    @Override
    public final void reset() {
        width = 0;
        height = 0;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        vertices = null;
    }
}
