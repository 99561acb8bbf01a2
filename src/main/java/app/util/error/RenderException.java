/*
 * Unchecked exception type with only a no-argument constructor, carrying no message.
 */
package app.util.error;

public class RenderException extends RuntimeException {

    public RenderException() {
        super();
    }
}
