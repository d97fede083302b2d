/*
 * Kinds of game entity. INVALID is the value Pig.reset assigns before any type is set.
 */
package net.brironix.app.greedypigs.full.core;

public enum EntityType {
	INVALID,
	TOWER,
	BULLET,
	ENEMY,
	MINE,
	MINEBOOM,
	NUKE,
	NUKEBOOM,
	WARSTOM,
	MASTERCALL,
	TIMEPHASE,
	BUNKER_RED,
	BUNKER_BLUE,
	BUNKER_GREEN,
	DARKFIRE,
	CHEST,
	SNOW,
}
