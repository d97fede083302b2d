package net.brironix.app.greedypigs.full.sprite;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.graphics.SpriteLoader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A group of sprite parts that are drawn together.
 */
public final class SpriteGroup extends Game {
    private SpriteLoader[] parts;

    @Override
    public final void reset() {
        parts = null;
    }

    /**
     * Draws the group at the specified offset, scaled and mirrored as needed.
     */
    public final void draw(float posX, float posY, boolean flipX, boolean flipY, float scale) {
        // Parts draw in stored order, so later parts appear over earlier ones.
        for (int i = 0; i < parts.length; i++) {
            parts[i].draw(posX, posY, flipX, flipY, scale);
        }
    }

    /**
     * Reads all sprite part definitions from the stream.
     */
    public final void load(DataInputStream input, Level level) {
        try {
            // A leading byte is read and ignored to keep the stream aligned with the file layout.
            input.readByte();
            int count = input.readInt();
            // An IOException partway leaves later slots null, and draw would then fail on them.
            parts = new SpriteLoader[count];

            for (int i = 0; i < count; i++) {
                parts[i] = new SpriteLoader();
                parts[i].load(input, level);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
