/*
 * Sign of a FloatingTextEffect amount; INVALID, the reset value, draws nothing.
 */
package net.brironix.app.greedypigs.full.ai;

public enum ChangeType
{
	INVALID, ADD, MINUS
}
