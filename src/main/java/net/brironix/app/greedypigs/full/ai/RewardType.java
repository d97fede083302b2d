/*
 * Picks FloatingTextEffect's text prefix; INVALID uses the plain-number branch.
 */
package net.brironix.app.greedypigs.full.ai;

public enum RewardType
{
	INVALID, MONEY, PEOPLE;
}
