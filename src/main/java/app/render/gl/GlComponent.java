/*
 * Base for GL-backed components, with empty lifecycle hooks that subclasses override.
 * bindParameter looks up a ShaderParameter by name and hands its position to setLocation.
 */
package app.render.gl;

import app.render.shader.param.ShaderParameter;

import java.util.Map;

public abstract class GlComponent {
    public void bind() {
    }

    public void bindParameter(String parameterName, Map parameters) {
        // A name absent from the map throws NullPointerException, and an unbound parameter passes
        // -1.
        this.setLocation(((ShaderParameter) parameters.get(parameterName)).getPosition());
    }

    public void unbind() {
    }

    public void setLocation(int location) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }
}
