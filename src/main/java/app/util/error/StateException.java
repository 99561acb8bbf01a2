/*
 * Unchecked exception type, built with or without a message.
 */
package app.util.error;

public class StateException extends RuntimeException {

    public StateException() {
        super();
    }

    public StateException(String msg) {
        super(msg);
    }
}
