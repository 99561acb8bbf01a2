/*
 * Both methods ask the window service afresh on each call, and the sorted variant gives the same
 * result in portrait and landscape.
 */
package app.util;

import app.application.GameApplication;
import app.math.Point;

import android.content.Context;
import android.view.WindowManager;

/**
 * Reads the real size of the default display in pixels.
 */
public class DisplayUtils {

	public static Point getDisplaySize() {
		WindowManager wm = (WindowManager) GameApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		android.graphics.Point size = new android.graphics.Point();
		// getRealSize reports the full display, without subtracting system decoration areas.
		wm.getDefaultDisplay().getRealSize(size);
		return new Point(size.x, size.y);
	}

	/**
	 * The long side in x, the short side in y.
	 */
	public static Point getSortedDisplaySize() {
		Point size = getDisplaySize();
		// Example: a 1080 by 2340 portrait display gives (2340, 1080), and the same display in
		// landscape also gives (2340, 1080).
		return new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
	}
}
