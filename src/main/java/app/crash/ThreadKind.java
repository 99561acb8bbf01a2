package app.crash;

/**
 * An Enum for the threads in this model. The name is stored along with the crash report.
 * <br>
 * <br>
 * <b>Don't rename them! They are stored!</b>
 *
 */
public enum ThreadKind {
    /**
     * The user-interface thread.
     */
    UI,
    /**
     * The rendering thread.
     */
    RENDER;
}
