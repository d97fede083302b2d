/*
 * Holds one Level for each name in ResourceNames.names, using the same index, and loads them from
 * raw resources found by those names. loadAll loads every level and passes its index as the stage.
 * loadSpecial loads only the level at index 41 through a ResourceQueue, the index Level's
 * queue-based load also stores as its stage.
 */
package net.brironix.app.greedypigs.full.sprite;

import android.content.Context;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

public final class LevelSet extends Game {
    private Level[] levels;

    public LevelSet() {
        levels = new Level[ResourceNames.names.length];

        for (int i = 0; i < levels.length; i++) {
            levels[i] = new Level();
        }
    }

    public final Level getLevel(int index) {
        return levels[index];
    }
    
    public final void loadAll() {
        try {
            Context context = globals.display.context;

            for (int i = 0; i < levels.length; i++) {
                int resId = context.getResources().getIdentifier(ResourceNames.names[i], "raw", context.getPackageName());
                // An exception ends the loop, so the failing level and all later ones stay
                // unloaded; levels that are already loaded only close the new stream.
                levels[i].load(context.getResources().openRawResource(resId), i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void loadSpecial(ResourceQueue queue) {
        try {
            Context context = globals.display.context;
            int resId = context.getResources().getIdentifier(ResourceNames.names[41], "raw", context.getPackageName());
            levels[41].load(context.getResources().openRawResource(resId), queue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void reset() {
    }
}
