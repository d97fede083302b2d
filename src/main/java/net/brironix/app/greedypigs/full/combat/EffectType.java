package net.brironix.app.greedypigs.full.combat;

/**
 * The status effect a hit puts on a pig. INVALID means none.
 */
public enum EffectType {
	INVALID,
	ICE,
	HARDSTRAIGHT,
	STUN,
	MINESPEED
}
