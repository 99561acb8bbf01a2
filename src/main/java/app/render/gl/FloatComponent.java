/*
 * Abstract GlComponent that holds a single public float value.
 */
package app.render.gl;

public abstract class FloatComponent extends GlComponent {
   public float value;
}
