package net.brironix.app.greedypigs.full.core;

public final class Easing
{
    // Cubic ease-in-out over progress (0, 0.5); outside that range the start or end value is held.
    public static float easeInOutCubic(final float start, final float end, final float p) {
        // Only p in (0, 0.5) animates, with the midpoint at p=0.25.
        if (!(p > 0.0f && p < 0.5f)) {
            if (p >= 0.5f) {
                return end;
            }
            return start;
        }
        else {
            final float range = end - start;
            // Progress runs as t=0..2 over p=0..0.5. The first half accelerates and the second
            // decelerates; at p=0.25 the result is the midpoint.
            final float t = p / 0.25f;
            if (t < 1.0f) {
                return range / 2.0f * t * t * t + start;
            }
            final float shifted = t - 2.0f;
            return range / 2.0f * (shifted * (shifted * shifted) + 2.0f) + start;
        }
    }
}
