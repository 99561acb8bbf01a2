/*
 * Mutable int box; RenderContext.init hands one to the backend's queryMaxTextureSize.
 */
package app.render.gl;

public class IntHolder {
   public int value;
}
