package app.state;

/** Mutable float holder. */
public class Scalar {

    /**
     * Public so several holders can share and update one float through a reference.
     */
    public float value;

}
