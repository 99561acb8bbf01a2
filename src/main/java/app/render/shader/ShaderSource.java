/*
 * Input for ShaderProgram: a name, the shader source texts and the declared parameter list.
 */
package app.render.shader;

import java.util.List;

public class ShaderSource {
    public String fragmentSource;
    public String name;
    public List parameters;
    public String vertexSource;
}
