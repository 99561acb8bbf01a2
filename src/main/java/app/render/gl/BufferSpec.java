/*
 * Plain data holder whose fields the BoundBuffer constructor copies one by one.
 */
package app.render.gl;

public class BufferSpec {
   public int byteSize;
   public int handle;
   public TextureTarget target;
   public TextureUnit unit;
}
