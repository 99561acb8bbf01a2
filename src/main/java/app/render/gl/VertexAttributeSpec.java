/*
 * Fields that VertexAttribute's spec constructor copies; stride and offset are counted in bytes.
 */
package app.render.gl;

public class VertexAttributeSpec {
    public BufferHandle buffer;
    public int componentCount;
    public int offset;
    public int stride;
}
