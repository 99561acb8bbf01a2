package app.scene.api.coroutine;

/**
 * Core component in the core API
 */
public interface Coroutine {

	/**
	 * ScriptBase tracks routines by list equality, not by this id.
	 */
	int getId();
}
