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
        // Additive blending with depth off makes the result independent of particle order; update
        // restores the depth state and disables blending.
        entrance.setBlending(true);
        entrance.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE);
        entrance.setDepthWrite(false);
        entrance.setDepthTest(false);
    }

    @Override
    protected void initState() {
        entrance.useProgram(state.getHandle());
        showElements();

        // Attributes are looked up by name, so the shader's attribute names must match these
        // strings.
        program.getRenderBuffer().getPositionAttrib().setLocation(state.getParameterPosition("attr_vertex"));
        program.getRenderBuffer().getUvAttrib().setLocation(state.getParameterPosition("attr_uv"));
        program.getRenderBuffer().getColorAttrib().setLocation(state.getParameterPosition("attr_color"));
        data.applyUniforms();
    }

    @Override
    protected void initElements() {
        // Six vertices (two triangles) per particle
        entrance.drawArrays(PrimitiveMode.TRIANGLES, 0, program.getActiveCount()*6);
    }

    @Override
    protected void initLayout() {
        hideElements();
    }

    @Override
    public void update() {
        entrance.setBlending(false);
        entrance.setDepthTest(true);
        entrance.setDepthWrite(true);
    }

}
