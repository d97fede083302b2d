/*
 * States a pig can be in. Pig.reset starts every pig at INVALID.
 */
package net.brironix.app.greedypigs.full.core;

public enum Callback {
	INVALID,
	STAND,
	MOVING,
	ATTACK
}
