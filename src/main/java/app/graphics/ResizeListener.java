package app.graphics;

public interface ResizeListener  {
	/**
	 * Receives the new width and height after a resize.
	 */
	void onResize(int width, int height);
}
