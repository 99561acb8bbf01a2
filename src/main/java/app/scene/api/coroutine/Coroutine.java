package app.scene.api.coroutine;

/**
 * Core component in the core API
 */
public interface Coroutine {

	/**
	 * Runs one step and returns the wait in ms before the next one; a negative value ends the
	 * routine.
	 */
	int step();
}
