/*
 * Kinds of entity that Detonator uses to choose a removal path.
 */
package net.brironix.app.greedypigs.full.ai;

public enum Category {
    INVALID,
    BULLET,
    ENEMY,
    MINE,
    TOWER,
}
