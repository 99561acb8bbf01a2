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

    /**
     * Turns off depth test and depth writes and enables blending; update restores all three, so
     * every reset needs a matching update.
     */
    @Override
    public void reset() {
        entrance.setDepthTest(false);
        entrance.setDepthWrite(false);
        entrance.setBlending(true);
    }

    @Override
    protected void initState() {
        entrance.useProgram(state.getHandle());
        showGroup(state);

        // The default blend assumes colours premultiplied by alpha; additive layers add the source
        // straight onto the destination.
        if (!layer.isMirrored()) {
            entrance.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
        }
        else {
            entrance.setBlendFunc(BlendFactor.ONE, BlendFactor.ONE);
        }

        renderState.getPositionBuffer().setLocation(data.getAttrVertexLoc());
        renderState.getUvBuffer().setLocation(data.getAttrUvLoc());

        state.applyGlobalColor();
        data.applyUniforms();

    }

    @Override
    protected void initElements() {
        entrance.drawArrays(PrimitiveMode.TRIANGLES, 0, renderState.getVertexCount());
    }

    @Override
    protected void initLayout() {
        hideGroup(state);
        // Unbinds the program so later GL calls don't act on it.
        entrance.useProgram(0);
    }

    @Override
    public void update() {
        entrance.setBlending(false);
        entrance.setDepthTest(true);
        entrance.setDepthWrite(true);
    }

}
