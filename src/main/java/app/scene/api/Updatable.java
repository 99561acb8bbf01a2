package app.scene.api;

/**
 * Signifies that this class wants the ability to be in sync with the main
 * engine's time
 */
public interface Updatable {

	/**
	 * Called when this object is being started
	 */
	public void update();

}
