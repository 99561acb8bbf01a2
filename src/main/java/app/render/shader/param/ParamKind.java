/*
 * Tells ShaderProgram whether to look up a parameter as an attribute or a uniform.
 */
package app.render.shader.param;

public enum ParamKind {
    ATTRIBUTE,
    UNIFORM
}
