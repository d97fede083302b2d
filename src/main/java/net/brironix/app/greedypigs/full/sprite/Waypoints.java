/*
 * Reads a count byte, then one X and one Y byte per entry, and serves them by index.
 * FrameAnimation uses X as an image id and Y as a frame duration. Until read runs, the arrays are
 * null and count is 0.
 */
package net.brironix.app.greedypigs.full.sprite;

import net.brironix.app.greedypigs.full.core.Game;

import java.io.DataInputStream;
import java.io.IOException;

public final class Waypoints extends Game {
    private int count;
    private int[] xOffsets;
    private int[] yOffsets;

    public Waypoints() {
        reset();
    }

    public final int getCount() {
        return count;
    }
    
    public final int getX(int index) {
        return xOffsets[index];
    }

    public final void read(DataInputStream stream) {
        try {
            count = stream.readByte();
            xOffsets = new int[count];
            yOffsets = new int[count];

            for (int i = 0; i < count; i++) {
                // Masking makes each value unsigned, from 0 to 255. A read failure is printed and
                // keeps any values read before it.
                xOffsets[i] = stream.readByte() & 0xFF;
                yOffsets[i] = stream.readByte() & 0xFF;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final int getY(int index) {
        return yOffsets[index];
    }

    @Override
    public final void reset() {
        xOffsets = null;
        yOffsets = null;
        count = 0;
    }
}
