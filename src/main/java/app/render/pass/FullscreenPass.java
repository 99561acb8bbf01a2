/*
 * Draws six vertices of the shared mesh with the composite shader, sampling the color texture of
 * the current vertex layout. bindRenderer caches the shader, its program and the mesh from a
 * PassResources renderer. It must run before initElements draws, and again whenever the renderer
 * replaces those objects.
 */
package app.render.pass;

import app.engine2.World;
import app.render.gl.PrimitiveMode;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.shader.ShaderProgram;
import app.render.shader.param.ShaderParameter;
import app.scene.BaseModule;
import app.scene.Renderer;

import android.opengl.GLES20;

import java.util.List;

public class FullscreenPass extends BaseModule {

    private ShaderMaterial shader;
    private ShaderProgram program;
    private Mesh mesh;

    public FullscreenPass(World engine) {
        super(engine);
    }

    @Override
    public void bindRenderer(Renderer renderer) {
        // The renderer must implement PassResources, or the cast throws ClassCastException.
        shader = ((PassResources) renderer).getShader();
        program = shader.getShader();
        mesh = ((PassResources) renderer).getMesh();
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void initElements() {
        renderState.setClearColor(0.0f, 0.2f, 0.4f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The layout's color texture is bound to the tex_diff sampler before the program is used
        // and the uniforms are applied.
        shader.setTextureHandle("tex_diff", vertexLayout.getColorTexture(), vertexLayout.getByteSize());
        renderState.useProgram(program.getHandle());
        List attrs = program.getAttributes();
        int locations = attrs.size();
        // Every program attribute is enabled for the draw and disabled again after it, so no array
        // is left enabled for later passes.
        for (int j = 0; j < locations; j++) {
            renderState.enableVertexAttribArray(((ShaderParameter) attrs.get(j)).getPosition());
        }
        mesh.getPositionVbo().setLocation(shader.getAttrVertexLoc());
        mesh.getNormalVbo().setLocation(shader.getAttrUvLoc());

        shader.applyUniforms();

        // The fullscreen quad starts at vertex 6 of the shared mesh
        renderState.drawArrays(PrimitiveMode.TRIANGLES, 6, 6);
        int l = attrs.size();
        for (int j = 0; j < l; j++) {
            renderState.disableVertexAttribArray(((ShaderParameter) attrs.get(j)).getPosition());
        }
    }

}
