/*
 * Holds only a reference to the GlStateCache that created it; it stores no scissor settings.
 */
package app.gl.state;

public class ScissorState {

    final GlStateCache owner;

    public ScissorState(GlStateCache owner) {
        this.owner = owner;
    }
}
