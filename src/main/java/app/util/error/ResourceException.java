package app.util.error;

/**
 * Unchecked, so resource failures propagate without throws clauses.
 */
public class ResourceException extends RuntimeException {

    public ResourceException() {
        super();
    }
}
