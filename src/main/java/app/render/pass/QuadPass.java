/*
 * Draws one sprite's triangles per attach, with depth test and writes off and blending on between
 * reset and update. initState picks the blend function from the layer. It binds the sprite's
 * position and UV buffers to the material's attribute locations and applies the global color and
 * uniforms.
 */
package app.render.pass;

import app.engine2.World;
import app.render.gl.BlendFactor;
import app.render.gl.PrimitiveMode;
import app.scene.BaseModule;

public class QuadPass extends BaseModule {

    private static final String TAG = QuadPass.class.getSimpleName().toUpperCase();

    public QuadPass(World engine) {
        super(engine);
    }

    @Override
    public void reset() {
        renderState.setDepthTest(false);
        renderState.setDepthWrite(false);
        renderState.setBlending(true);
    }

    @Override
    protected void initState() {
        renderState.useProgram(shaderProgram.getHandle());
        showGroup(shaderProgram);

        // Unmirrored layers use premultiplied-alpha blending, while mirrored layers add the source
        // color to the destination.
        if (!layer.isMirrored()) {
            renderState.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
        }
        else {
            renderState.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE);
        }

        sprite.getPositionBuffer().setLocation(material.getAttrVertexLoc());
        sprite.getUvBuffer().setLocation(material.getAttrUvLoc());

        shaderProgram.applyGlobalColor();
        material.applyUniforms();

    }

    @Override
    protected void initElements() {
        renderState.drawArrays(PrimitiveMode.TRIANGLES, 0, sprite.getVertexCount());
    }

    @Override
    protected void initLayout() {
        hideGroup(shaderProgram);
        // Program 0 unbinds the shader, so the next pass starts with none in use.
        renderState.useProgram(0);
    }

    @Override
    public void update() {
        // Restores the state that reset changed, so the next pass sees blending off and depth on.
        renderState.setBlending(false);
        renderState.setDepthTest(true);
        renderState.setDepthWrite(true);
    }

}
