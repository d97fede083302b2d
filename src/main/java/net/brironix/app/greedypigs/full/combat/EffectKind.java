package net.brironix.app.greedypigs.full.combat;

/**
 * What struck a pig. INVALID means a plain hit.
 */
public enum EffectKind {
	INVALID,
	STONE,
	HEROSTONE
}
