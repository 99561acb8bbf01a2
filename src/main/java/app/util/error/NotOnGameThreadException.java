/*
 * An unchecked exception that carries no message and no cause.
 */
package app.util.error;

/**
 * Thrown by GameEngine.assertGameThread when called off the game thread.
 */
public class NotOnGameThreadException extends RuntimeException {

    public NotOnGameThreadException() {
        super();
    }
}
