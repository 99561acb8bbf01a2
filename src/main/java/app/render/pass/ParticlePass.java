/*
 * Draws an emitter's render buffer as triangles with additive blending. reset turns depth test and
 * depth writes off. initState binds the program, points the buffer's position, UV and color
 * attributes at the shader's named parameters, and applies uniforms. update sets blending off and
 * depth test and writes back on.
 */
package app.render.pass;

import app.engine2.World;
import app.render.gl.BlendFactor;
import app.render.gl.PrimitiveMode;
import app.scene.BaseModule;

public class ParticlePass extends BaseModule {

    public ParticlePass(World engine) {
        super(engine);
    }

    @Override
    public void reset() {
        renderState.setBlending(true);
        // ONE, ONE adds each particle's color to what is already there, so the result does not
        // depend on draw order. This is why depth testing can stay off.
        renderState.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE);
        renderState.setDepthWrite(false);
        renderState.setDepthTest(false);
    }

    @Override
    protected void initState() {
        renderState.useProgram(shaderProgram.getHandle());
        showElements();

        // Locations are looked up by the names attr_vertex, attr_uv and attr_color in the program
        // just bound.
        particleEmitter.getRenderBuffer().getPositionAttrib().setLocation(shaderProgram.getParameterPosition("attr_vertex"));
        particleEmitter.getRenderBuffer().getUvAttrib().setLocation(shaderProgram.getParameterPosition("attr_uv"));
        particleEmitter.getRenderBuffer().getColorAttrib().setLocation(shaderProgram.getParameterPosition("attr_color"));
        material.applyUniforms();
    }

    /**
     * For example, with 40 active particles the draw covers 240 vertices, starting at index 0.
     */
    @Override
    protected void initElements() {
        // Six vertices (two triangles) per particle
        renderState.drawArrays(PrimitiveMode.TRIANGLES, 0, particleEmitter.getActiveCount()*6);
    }

    @Override
    protected void initLayout() {
        hideElements();
    }

    @Override
    public void update() {
        renderState.setBlending(false);
        renderState.setDepthTest(true);
        renderState.setDepthWrite(true);
    }

}
