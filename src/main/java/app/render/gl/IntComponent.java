/*
 * Abstract GlComponent that holds a single public int value.
 */
package app.render.gl;

public abstract class IntComponent extends GlComponent {
   public int value;
}
