/*
 * Abstract GlComponent that holds a single public boolean flag.
 */
package app.render.gl;

public abstract class BoolComponent extends GlComponent {
   public boolean enabled;
}
