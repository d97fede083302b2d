package net.brironix.app.greedypigs.full.layout;

/**
 * Fixed camera focus points, in world units, for the two levels that open on a set spot.
 */
public final class Positions
{
	public static float firstFocusX = 400.0F;
	public static float firstFocusY = 640.0F;
	public static float secondFocusX = 400.0F;
	public static float secondFocusY = 640.0F;
}
