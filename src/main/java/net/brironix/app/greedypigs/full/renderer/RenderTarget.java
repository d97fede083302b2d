package net.brironix.app.greedypigs.full.renderer;

/**
 * The target drawing goes to, chosen by number. The screen is the only target there is, so the
 * choice is only kept.
 */
public final class RenderTarget {
	/**
	 * The last number passed to select; 0 until then.
	 */
	public static int selected;

	public static void select(int target) {
		selected = target;
	}
}
