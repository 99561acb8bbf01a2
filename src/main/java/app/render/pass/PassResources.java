/*
 * Lets a pass read the composite shader and mesh from a renderer.
 */
package app.render.pass;

import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;

public interface PassResources {

    public ShaderMaterial getShader();
    public Mesh getMesh();

}
