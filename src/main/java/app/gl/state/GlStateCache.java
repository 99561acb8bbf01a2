/*
 * Plain record of the GL state that CachedGlState last set, which it compares against to skip
 * redundant calls. The integer fields start at 0, matching GL's initial binding of 0 for program,
 * buffers, textures and framebuffers. The constructor builds the depth, blend and scissor
 * sub-states, each pointing back to this cache.
 */
package app.gl.state;

import app.math.Vec4;
import app.render.gl.BlendFactor;

import android.opengl.GLES20;

public class GlStateCache extends GLES20 {

    public int framebuffer;
    public int renderbuffer;
    public int program;
    public int activeTexture;
    public int texture2D;
    public int textureCube;
    public int arrayBuffer;
    public int elementBuffer;
    public int viewportWidth;
    public int viewportHeight;

    public DepthState depth;
    public BlendState blend;
    public ScissorState scissor;
    public Vec4 clearColor;

    /**
     * Maps only ONE, ONE_MINUS_SRC_ALPHA and SRC_ALPHA to GL enums. Any other factor throws
     * IllegalArgumentException before setBlendFunc touches GL.
     */
    public static int blendFactorToGl(BlendFactor factor) {
        switch (factor) {
            case ONE:
                return GLES20.GL_ONE;

            case ONE_MINUS_SRC_ALPHA:
                return GLES20.GL_ONE_MINUS_SRC_ALPHA;

            case SRC_ALPHA:
                return GLES20.GL_SRC_ALPHA;

            default:
                throw new IllegalArgumentException("Func: " + factor);
        }
    }

    public GlStateCache() {
        depth = new DepthState(this);
        blend = new BlendState(this);
        scissor = new ScissorState(this);
        clearColor = new Vec4();
    }
}
