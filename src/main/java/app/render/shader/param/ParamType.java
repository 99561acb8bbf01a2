/*
 * Value types a ShaderParameter can declare, from scalars to matrices and textures.
 */
package app.render.shader.param;

public enum ParamType {
    BOOL,
    FLOAT,
    INT,
    VEC2,
    VEC3,
    VEC4,
    MAT2x2,
    MAT3x3,
    MAT4x4,
    TEXTURE_2D,
    TEXTURE_CUBE
}
