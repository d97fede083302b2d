/*
 * Parses a binary sprite sheet description into cells (texture regions as Quads), layers
 * (SpriteGroups that read their parts from the same stream) and paths (Waypoints that
 * FrameAnimation reads through getPath). Both load methods read the same order: a UTF texture
 * name, width, height, the cell count and cells, the layer count and layers, then the path count
 * and paths. They differ only in how the texture is fetched. The loaded flag makes a repeat load
 * just close the stream, and reset clears everything so the next load parses again.
 */
package net.brironix.app.greedypigs.full.sprite;

import android.content.Context;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Level extends Game {
    public SpriteGroup[] layers;
    public Waypoints[] paths;
    public int layerCount;
    public int pathCount;
    public int stage;
    public int cellCount;
    public int width;
    public int height;

    private Quad[] cells;
    private RawResource resource;
    private boolean loaded = false;

    public Level() {
        reset();
    }

    public final Waypoints getPath(int index) {
        return paths[index];
    }

    /**
     * The texture and array state are set up before the layer issues its draws, so this needs a
     * completed load; layer ranges from 0 to layerCount - 1.
     */
    public final void draw(int layer, float x, float y, boolean mirrorX, boolean mirrorY, float scale) {
        GlUtil.bindTexture(resource.textureId);
        GlUtil.enableTexturing();
        GlUtil.enableVertexArray();
        GlUtil.enableTexCoordArray();

        layers[layer].draw(x, y, mirrorX, mirrorY, scale);
    }

    /**
     * stage records the slot this data was loaded into, which LevelSet passes as the level's
     * index.
     */
    public final void load(InputStream stream, int stage) throws IOException {
        if (!loaded) {
            int i;
            DataInputStream data = new DataInputStream(stream);
            this.stage = stage;

            String resourceName = data.readUTF();
            width = data.readInt();
            height = data.readInt();

            // Textures of 256 pixels or more store their cell coordinates as shorts
            boolean usesShorts = width >= 256 || height >= 256;
            cellCount = data.readInt();
            cells = new Quad[cellCount];

            for (i = 0; i < cellCount; i++) {
                cells[i] = new Quad();
                int x;
                int y;
                int w;
                int h;

                // Masking reads the values unsigned, so a stored short of -1 becomes 65535 and a
                // byte of -1 becomes 255.
                if (usesShorts) {
                    x = data.readShort() & 0xFFFF;
                    y = data.readShort() & 0xFFFF;
                    w = data.readShort() & 0xFFFF;
                    h = data.readShort() & 0xFFFF;
                } else {
                    x = data.readByte() & 0xFF;
                    y = data.readByte() & 0xFF;
                    w = data.readByte() & 0xFF;
                    h = data.readByte() & 0xFF;
                }

                // Passing the sheet size lets each cell normalize its coordinates against the
                // whole texture.
                cells[i].setRegion(x, y, w, h, width, height);
            }

            Context context = globals.display.context;
            // The texture is found by name among raw resources; getIdentifier yields 0 when no
            // resource has that name.
            int resId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
            resource = globals.textures.load(resId);
            layerCount = data.readInt();
            layers = new SpriteGroup[layerCount];

            for (i = 0; i < layerCount; i++) {
                layers[i] = new SpriteGroup();
                // Layers are read straight after the cell table from the same stream, so each
                // layer's data must begin exactly where the last cell ends.
                layers[i].load(data, this);
            }

            pathCount = data.readInt();
            paths = new Waypoints[pathCount];

            for (i = 0; i < pathCount; i++) {
                paths[i] = new Waypoints();
                paths[i].read(data);
            }

            data.close();
            // Only a complete parse sets loaded; an IOException partway through leaves it false,
            // so a later call parses again.
            loaded = true;
        } else {
            // When already loaded, the stream is still closed, so callers never have to close it
            // themselves.
            stream.close();
        }
    }

    /**
     * Same format as the other load, but stage is fixed at 41 and the texture is loaded through
     * the queue and registered with it.
     */
    public final void load(InputStream stream, ResourceQueue queue) throws IOException {
        if (!loaded) {
            int i;
            DataInputStream data = new DataInputStream(stream);
            stage = 41;

            String resourceName = data.readUTF();
            width = data.readInt();
            height = data.readInt();

            // Textures of 256 pixels or more store their cell coordinates as shorts
            boolean usesShorts = width >= 256 || height >= 256;
            cellCount = data.readInt();
            cells = new Quad[cellCount];

            for (i = 0; i < cellCount; i++) {
                cells[i] = new Quad();
                int x;
                int y;
                int w;
                int h;

                if (usesShorts) {
                    x = data.readShort() & 0xFFFF;
                    y = data.readShort() & 0xFFFF;
                    w = data.readShort() & 0xFFFF;
                    h = data.readShort() & 0xFFFF;
                } else {
                    x = data.readByte() & 0xFF;
                    y = data.readByte() & 0xFF;
                    w = data.readByte() & 0xFF;
                    h = data.readByte() & 0xFF;
                }

                cells[i].setRegion(x, y, w, h, width, height);
            }

            Context context = globals.display.context;
            int resId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
            resource = queue.load(resId);
            queue.add(resource);

            layerCount = data.readInt();
            layers = new SpriteGroup[layerCount];

            for (i = 0; i < layerCount; i++) {
                layers[i] = new SpriteGroup();
                layers[i].load(data, this);
            }

            pathCount = data.readInt();
            paths = new Waypoints[pathCount];

            for (i = 0; i < pathCount; i++) {
                paths[i] = new Waypoints();
                paths[i].read(data);
            }

            data.close();
            loaded = true;
        } else {
            // On a repeat load the existing texture is added to the queue again, so each call
            // leaves the texture in the queue whether or not parsing happened.
            if (resource != null) {
                queue.add(resource);
            }
            stream.close();
        }
    }

    public final Quad getCell(int index) {
        return cells[index];
    }

    @Override
    public final void reset() {
        // Does nothing until a load has completed, so the constructor's call leaves a fresh Level
        // as declared. Afterwards stage is -1 and every count is 0.
        if (loaded) {
            for (int i = 0; i < cellCount; i++) {
                Quad cell = cells[i];
                cell.reset();
            }

            for (int i = 0; i < layerCount; i++) {
                var group = layers[i];
                group.reset();
            }

            for (int i = 0; i < pathCount; i++) {
                var path = paths[i];
                path.reset();
            }

            cellCount = 0;
            layerCount = 0;
            pathCount = 0;
            stage = -1;
            resource = null;
            width = 0;
            height = 0;
            loaded = false;
        }
    }
}
