package net.brironix.app.util;

import java.util.Random;

public final class RandomUtil {
	private static final float NEAR_RADIUS = 32.0f;
	private static final Random random = new Random();
	
	private RandomUtil() {}
	
	/**
	 * A random int in [min, max), or min when max is not above it.
	 */
	public static int randomInt(int min, int max) {
		// nextInt needs a positive bound, so an empty or reversed range returns min instead of
		// throwing.
		return max > min ? min + random.nextInt(max - min) : min;
	}
	
	/**
	 * Whether the two points are closer than NEAR_RADIUS world units.
	 */
	public static boolean isNear(float x1, float y1, float x2, float y2) {
		return Geometry.distance(x1, y1, x2, y2) < NEAR_RADIUS;
	}
}
