/*
 * Pairs a shader parameter with the component carrying its value and the owning material;
 * ShaderMaterial reads these package-private fields directly.
 */
package app.render.material;

import app.render.gl.GlComponent;
import app.render.shader.param.ShaderParameter;

public class ShaderParam {

    final ShaderMaterial owner;
    ShaderParameter param;
    GlComponent uniform;

    public ShaderParam(ShaderMaterial owner, ShaderParameter param, GlComponent uniform) {
        this.owner = owner;
        this.param = param;
        this.uniform = uniform;
    }
}
