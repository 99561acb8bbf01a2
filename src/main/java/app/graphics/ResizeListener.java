package app.graphics;

public interface ResizeListener  {
	/**
	 * Receives the sample id and status of a completed load.
	 */
	void onLoadComplete(int sampleId, int status);
}
