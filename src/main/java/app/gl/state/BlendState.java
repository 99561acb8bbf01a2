/*
 * Holds the blend settings last sent to GL, which CachedGlState compares against; it starts
 * disabled with GL_FUNC_ADD.
 */
package app.gl.state;

import android.opengl.GLES20;

public class BlendState {

    final GlStateCache owner;

    public boolean enabled;
    public int equation;
    public int srcFactor, dstFactor;

    public BlendState(GlStateCache owner) {
        this.owner = owner;
        this.enabled = false;
        this.equation = GLES20.GL_FUNC_ADD;
        this.srcFactor = GLES20.GL_ZERO;
        this.dstFactor = GLES20.GL_ZERO;
    }
}
