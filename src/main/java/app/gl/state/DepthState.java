package app.gl.state;

import android.opengl.GLES20;

/**
 * Cached depth settings. The depth function GL_LESS, the 0..1 range, test disabled and writes
 * enabled match GL's initial state.
 */
public class DepthState {

    final GlStateCache owner;

    public boolean testEnabled;
    public boolean maskEnabled;
    public int depthFunc;
    public float depthRangeFar;
    public float depthRangeNear;
    public float polygonOffset;

    public DepthState(GlStateCache owner) {
        this.owner = owner;
        this.testEnabled = false;
        this.maskEnabled = true;
        this.depthFunc = GLES20.GL_LESS;
        this.depthRangeFar = 1.0f;
        this.depthRangeNear = 0.0f;
        this.polygonOffset = 0.0f;
    }
}
