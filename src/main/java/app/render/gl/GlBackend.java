/*
 * Declares the GL state and draw calls that RenderState forwards, one method per call;
 * RenderState.init installs a CachedGlState as the implementation. Enum arguments such as
 * BufferTarget and PrimitiveMode carry their GLES20 constants through getValue.
 */
package app.render.gl;

import app.math.Vec4;

public interface GlBackend {
    void bindBuffer(BufferTarget target, int buffer);

    void bindFramebuffer(int framebuffer);

    void bindTexture(TextureTarget target, int texture);

    void bindRenderbuffer(int renderbuffer);

    void disableVertexAttribArray(int location);

    void drawArrays(PrimitiveMode mode, int first, int count);

    void enableVertexAttribArray(int location);

    void setActiveTexture(TextureUnit unit);

    void setBlendFunc(BlendFactor source, BlendFactor destination);

    void setBlending(boolean enabled);

    void setClearColor(float red, float green, float blue, float alpha);

    void setDepthWrite(boolean enabled);

    void setDepthTest(boolean enabled);

    void setUniformColor(int location, Vec4 color);

    void setVertexAttribute(int location, int size, DataType type, boolean normalized, int stride, int offset);

    /**
     * Takes only a width and a height; no viewport origin is passed.
     */
    void setViewport(int width, int height);

    void useProgram(int program);
}
