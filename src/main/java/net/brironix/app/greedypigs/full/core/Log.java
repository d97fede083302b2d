/*
 * Static wrappers over Android logging that pass the tag and message through while enabled, and
 * otherwise skip the call.
 */
package net.brironix.app.greedypigs.full.core;

public final class Log {
	private static boolean enabled = true;
	private Log() {}
	/**
	 * Returns the byte count android.util.Log reports, or 0 when logging is off.
	 */
	public static int logVerbose(String from, String message) {
		return enabled ? android.util.Log.v(from, message) : 0;
	}
	public static int logDebug(String from, String message) {
		return enabled ? android.util.Log.d(from, message) : 0;
	}
	public static int logInfo(String from, String message) {
		return enabled ? android.util.Log.i(from, message) : 0;
	}
	public static int logError(String from, String message) {
		return enabled ? android.util.Log.e(from, message) : 0;
	}
}
