package app.render.pass;

import app.engine2.World;
import app.render.gl.PrimitiveMode;
import app.render.shader.param.ShaderParameter;
import app.scene.BaseModule;

/**
 * Draws one mesh. initState binds the program, buffers and uniforms, initElements issues the draw,
 * and initLayout disables the attributes again.
 */
public class SpritePass extends BaseModule {

    public SpritePass(World scene) {
        super(scene);
    }

    @Override
    protected void initState() {
        entrance.useProgram(state.getHandle());

        elements = state.getAttributes();
        int m = elements.size();

        for (int i = 0; i < m; i++) {
            entrance.enableVertexAttribArray(((ShaderParameter) elements.get(i)).getPosition());
        }

        // Position is always bound; the other streams are bound only when the mesh carries them.
        shader.getPositionVbo().setLocation(data.getAttrVertexLoc());
        if (shader.hasUvs()) {
            shader.getUvVbo().setLocation(data.getAttrNormalLoc());
        }

        if (shader.hasNormals()) {
            shader.getNormalVbo().setLocation(data.getAttrUvLoc());
        }

        if (shader.hasTangents()) {
            shader.getTangentVbo().setLocation(data.getAttrTangentLoc());
        }

        data.applyUniforms();

    }

    @Override
    protected void initElements() {
        entrance.drawArrays(PrimitiveMode.TRIANGLES, 0, shader.getVertexCount());
    }

    @Override
    protected void initLayout() {

        // Reuses the attribute list captured in initState, so this must run after it.
        int m = elements.size();

        for (int i = 0; i < m; i++) {
            entrance.disableVertexAttribArray(((ShaderParameter) elements.get(i)).getPosition());
        }
    }

}
