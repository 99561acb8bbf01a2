/*
 * An unchecked exception that can be built with or without a message describing the offending
 * call.
 */
package app.util.error;

/**
 * Thrown by GameEngine.assertNotGameThread when called on the game thread.
 */
public class OnGameThreadException extends RuntimeException {

    public OnGameThreadException() {
        super();
    }

    public OnGameThreadException(String msg) {
        super(msg);
    }
}
