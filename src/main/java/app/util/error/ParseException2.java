package app.util.error;

/**
 * Unchecked, so parse failures propagate without throws clauses.
 */
public class ParseException2 extends RuntimeException {

    public ParseException2() {
        super();
    }

    public ParseException2(String msg) {
        super(msg);
    }
}
