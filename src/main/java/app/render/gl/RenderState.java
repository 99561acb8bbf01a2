/*
 * Forwards GL state and draw calls to a GlBackend, and checks before each call that it runs on the
 * game thread. init sets the thread source from the world and installs a new CachedGlState; reset
 * clears both, so any call made before init or after reset throws NullPointerException at its
 * first line. The order of GL calls is left to callers; for example,
 * ShaderProgram.applyGlobalColor calls setUniformColor.
 */
package app.render.gl;

import app.engine2.World;
import app.engine3.GameEngine;
import app.gl.state.CachedGlState;
import app.math.Vec4;

public class RenderState {
    /**
     * A CachedGlState after init; null before init and after reset.
     */
    private GlBackend backend;
    /**
     * Provides assertGameThread; set from the world in init.
     */
    private GameEngine context;

    /**
     * Afterwards every method fails on its thread check until init runs again.
     */
    public void reset() {
        this.context = null;
        this.backend = null;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        this.context.assertGameThread();
        this.backend.setClearColor(red, green, blue, alpha);
    }

    public void bindFramebuffer(int framebuffer) {
        this.context.assertGameThread();
        this.backend.bindFramebuffer(framebuffer);
    }

    public void setViewport(int width, int height) {
        this.context.assertGameThread();
        this.backend.setViewport(width, height);
    }

    /**
     * Stride and offset are in bytes, matching VertexAttribute's default stride of componentCount
     * * 4.
     */
    public void setVertexAttribute(int location, int size, DataType type, boolean normalized, int stride, int offset) {
        this.context.assertGameThread();
        this.backend.setVertexAttribute(location, size, type, normalized, stride, offset);
    }

    /**
     * ShaderProgram.applyGlobalColor calls this with its global_color location.
     */
    public void setUniformColor(int location, Vec4 color) {
        this.context.assertGameThread();
        this.backend.setUniformColor(location, color);
    }

    public void init(World world) {
        // The GameEngine used for the thread checks is taken from world.getGameThread().
        this.context = world.getGameThread();
        // Each init makes a new instance, so whatever the previous CachedGlState held is dropped.
        this.backend = new CachedGlState();
    }

    public void setActiveTexture(TextureUnit unit) {
        this.context.assertGameThread();
        this.backend.setActiveTexture(unit);
    }

    public void setBlendFunc(BlendFactor source, BlendFactor destination) {
        this.context.assertGameThread();
        this.backend.setBlendFunc(source, destination);
    }

    public void bindBuffer(BufferTarget target, int buffer) {
        this.context.assertGameThread();
        this.backend.bindBuffer(target, buffer);
    }

    /**
     * Draws count vertices starting at index first; for example, a Sprite gives a count of 6 from
     * getVertexCount.
     */
    public void drawArrays(PrimitiveMode mode, int first, int count) {
        this.context.assertGameThread();
        this.backend.drawArrays(mode, first, count);
    }

    public void bindTexture(TextureTarget target, int texture) {
        this.context.assertGameThread();
        this.backend.bindTexture(target, texture);
    }

    public void setDepthTest(boolean enabled) {
        this.context.assertGameThread();
        this.backend.setDepthTest(enabled);
    }

    public void useProgram(int program) {
        this.context.assertGameThread();
        this.backend.useProgram(program);
    }

    public void setBlending(boolean enabled) {
        this.context.assertGameThread();
        this.backend.setBlending(enabled);
    }

    public void setDepthWrite(boolean enabled) {
        this.context.assertGameThread();
        this.backend.setDepthWrite(enabled);
    }

    public void enableVertexAttribArray(int location) {
        this.context.assertGameThread();
        this.backend.enableVertexAttribArray(location);
    }

    public void disableVertexAttribArray(int location) {
        this.context.assertGameThread();
        this.backend.disableVertexAttribArray(location);
    }

    public void bindRenderbuffer(int renderbuffer) {
        this.context.assertGameThread();
        this.backend.bindRenderbuffer(renderbuffer);
    }
}
