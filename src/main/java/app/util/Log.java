/*
 * Static wrappers that map debug, info, warning and verbose to the d, i, w and v calls of
 * android.util.Log, passing tag and message unchanged.
 */
package app.util;

/**
 * The engine's log, written to android.util.Log under the caller's tag.
 */
public class Log {

	public static void debug(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void warning(String tag, String message) {
		android.util.Log.w(tag, message);
	}

	public static void verbose(String tag, String message) {
		android.util.Log.v(tag, message);
	}
}
