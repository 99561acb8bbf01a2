package app.render.gl;

import app.math.Matrix4;

/**
 * Shared mutable scratch matrices. Any caller may overwrite them, so their values are not kept
 * across calls.
 */
public class MathPool {
    public static Matrix4 matrixA = new Matrix4();
    public static Matrix4 matrixB = new Matrix4();
    public static Matrix4 matrixC = new Matrix4();
    public static Matrix4 matrixD = new Matrix4();
}
