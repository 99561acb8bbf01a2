/*
 * Implements GlBackend on top of GLES20 by keeping the last value of each setting in a private
 * GlStateCache and calling GL only when a requested value differs from the cached one. This only
 * works while every change to the cached state goes through this object: a GL call made elsewhere
 * leaves the cache stale, and a later request for the real value could then be skipped. Clear
 * colour and viewport are recorded but always sent. Attribute pointers, attribute-array enables,
 * uniform colours and draws pass straight to GL.
 */
package app.gl.state;

import app.math.Vec4;
import app.render.gl.BlendFactor;
import app.render.gl.BufferTarget;
import app.render.gl.DataType;
import app.render.gl.GlBackend;
import app.render.gl.PrimitiveMode;
import app.render.gl.TextureTarget;
import app.render.gl.TextureUnit;

import android.opengl.GLES20;

public class CachedGlState extends GLES20 implements GlBackend {

    public static final String TAG = CachedGlState.class.getSimpleName().toUpperCase();

    private GlStateCache cache = new GlStateCache();

    /**
     * Always sent to GL, even when unchanged; the cached copy is stored but never compared.
     */
    @Override public void setClearColor(float r, float g, float b, float a) {
        cache.clearColor.set(r, g, b, a);
        GLES20.glClearColor(r, g, b, a);
    }

    @Override public void useProgram(int program) {
        // Skips glUseProgram when the id matches the last one set here; the cache starts at 0,
        // which is GL's initial program.
        if (cache.program != program) {
            cache.program = program;
            GLES20.glUseProgram(cache.program);
        }
    }

    /**
     * Always sent, with the origin fixed at (0,0); the size is recorded in the cache but not
     * compared.
     */
    @Override public void setViewport(int width, int height) {
        cache.viewportWidth = width;
        cache.viewportHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Not cached: glVertexAttribPointer captures the ARRAY_BUFFER bound at call time, so callers
     * bind the buffer first, as GlVertexAttrib.onAttach does.
     */
    @Override public void setVertexAttribute(int index, int size, DataType type, boolean normalize, int stride, int offset) {
        GLES20.glVertexAttribPointer(index, size, type.getValue(), normalize, stride, offset);
    }

    @Override public void setUniformColor(int uniform, Vec4 color) {
        GLES20.glUniform4f(uniform, color.x, color.y, color.z, color.w);
    }

    @Override public void setActiveTexture(TextureUnit texture) {
        // Compares the full enum value, such as GL_TEXTURE0 + 2 for the third unit. The cache
        // starts at 0, which matches no unit enum, so the first call always reaches GL.
        if (cache.activeTexture != texture.getValue()) {
            cache.activeTexture = texture.getValue();
            GLES20.glActiveTexture(texture.getValue());
        }
    }

    @Override public void setBlendFunc(BlendFactor src, BlendFactor dst) {
        int srcFactor = GlStateCache.blendFactorToGl(src);
        int dstFactor = GlStateCache.blendFactorToGl(dst);

        // If either factor differs, both are resent: going from SRC_ALPHA/ONE_MINUS_SRC_ALPHA to
        // SRC_ALPHA/ONE issues one glBlendFunc carrying both values.
        if ((cache.blend.srcFactor != srcFactor) || (cache.blend.dstFactor != dstFactor)) {
            cache.blend.srcFactor = srcFactor;
            cache.blend.dstFactor = dstFactor;
            GLES20.glBlendFunc(srcFactor, dstFactor);
        }
    }

    @Override public void bindBuffer(BufferTarget target, int buffer) {
        // Each of the two targets has its own cached id; a request for any other target, or for an
        // id already bound, makes no GL call.
        if ((target == BufferTarget.ARRAY_BUFFER) && (cache.arrayBuffer != buffer)) {
            cache.arrayBuffer = buffer;
            GLES20.glBindBuffer(target.getValue(), buffer);

        } else if ((target == BufferTarget.ELEMENT_BUFFER) && (cache.elementBuffer != buffer)) {
            cache.elementBuffer = buffer;
            GLES20.glBindBuffer(target.getValue(), buffer);
        }
    }

    @Override public void drawArrays(PrimitiveMode mode, int offset, int indexCount) {
        GLES20.glDrawArrays(mode.getValue(), offset, indexCount);
    }

    @Override public void bindTexture(TextureTarget target, int texture) {
        // Tracks one id for TEXTURE_2D and one for TEXTURE_CUBE; any other target, or an unchanged
        // id, makes no GL call.
        if ((target == TextureTarget.TEXTURE_2D) && (cache.texture2D != texture)) {
            cache.texture2D = texture;
            GLES20.glBindTexture(target.getValue(), texture);

        } else if ((target == TextureTarget.TEXTURE_CUBE) && (cache.textureCube != texture)) {
            cache.textureCube = texture;
            GLES20.glBindTexture(target.getValue(), texture);
        }
    }

    @Override public void setDepthTest(boolean enabled) {
        // Enable or disable is issued only when the flag flips; the cache starts disabled, as GL
        // does.
        if (cache.depth.testEnabled != enabled) {
            cache.depth.testEnabled = enabled;
            if (enabled) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            } else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }
        }
    }

    @Override public void enableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    @Override public void setDepthWrite(boolean enabled) {
        // glDepthMask runs only on change; the cache starts with depth writes enabled, which is
        // GL's initial value.
        if( cache.depth.maskEnabled != enabled ) {
            cache.depth.maskEnabled = enabled;
            GLES20.glDepthMask(enabled);
        }
    }

    @Override public void setBlending(boolean enabled) {
        // Same flip-only rule as depth testing, starting from blending disabled.
        if (cache.blend.enabled != enabled) {
            cache.blend.enabled = enabled;
            if (enabled) {
                GLES20.glEnable(GLES20.GL_BLEND);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }

    @Override public void disableVertexAttribArray(int handle) {
        GLES20.glDisableVertexAttribArray(handle);
    }

    /**
     * The default framebuffer 0 is cached like any other id, so binding 0 twice in a row issues
     * one call.
     */
    @Override public void bindFramebuffer(int framebuffer) {
        if (framebuffer != cache.framebuffer) {
            cache.framebuffer = framebuffer;
            glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        }
    }

    @Override public void bindRenderbuffer(int renderbuffer) {
        if (renderbuffer != cache.renderbuffer) {
            cache.renderbuffer = renderbuffer;
            glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffer);
        }
    }
}
