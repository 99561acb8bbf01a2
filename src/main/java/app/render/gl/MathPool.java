package app.render.gl;

import app.math.Matrix4;

/**
 * The camera's matrices, shared with ShaderMaterial. Camera writes them, so their values are
 * those of the last camera update.
 */
public class MathPool {
    public static Matrix4 view = new Matrix4();
    public static Matrix4 projection = new Matrix4();
    public static Matrix4 inverseProjection = new Matrix4();
    public static Matrix4 inverseView = new Matrix4();
}
