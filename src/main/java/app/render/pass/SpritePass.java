/*
 * Draws a mesh as triangles with the material's shader, enabling every shader attribute before the
 * draw and disabling them after. The mesh's UV, normal and tangent buffers are bound only when the
 * mesh has them. The mesh's vertex count sets how many vertices are drawn.
 */
package app.render.pass;

import app.engine2.World;
import app.render.gl.PrimitiveMode;
import app.render.shader.param.ShaderParameter;
import app.scene.BaseModule;

public class SpritePass extends BaseModule {

    public SpritePass(World scene) {
        super(scene);
    }

    @Override
    protected void initState() {
        renderState.useProgram(shaderProgram.getHandle());

        // The attribute list is kept in elements so that initLayout disables exactly the arrays
        // enabled here. initLayout therefore relies on initState having run first.
        elements = shaderProgram.getAttributes();
        int m = elements.size();

        for (int i = 0; i < m; i++) {
            renderState.enableVertexAttribArray(((ShaderParameter) elements.get(i)).getPosition());
        }

        emitterMesh.getPositionVbo().setLocation(material.getAttrVertexLoc());
        // Each optional buffer is bound only when the mesh reports it, so meshes without UVs,
        // normals or tangents still draw.
        if (emitterMesh.hasUvs()) {
            emitterMesh.getUvVbo().setLocation(material.getAttrNormalLoc());
        }

        if (emitterMesh.hasNormals()) {
            emitterMesh.getNormalVbo().setLocation(material.getAttrUvLoc());
        }

        if (emitterMesh.hasTangents()) {
            emitterMesh.getTangentVbo().setLocation(material.getAttrTangentLoc());
        }

        material.applyUniforms();

    }

    @Override
    protected void initElements() {
        renderState.drawArrays(PrimitiveMode.TRIANGLES, 0, emitterMesh.getVertexCount());
    }

    @Override
    protected void initLayout() {

        // The same list and count as in initState are used here, so each enable has a matching
        // disable.
        int m = elements.size();

        for (int i = 0; i < m; i++) {
            renderState.disableVertexAttribArray(((ShaderParameter) elements.get(i)).getPosition());
        }
    }

}
