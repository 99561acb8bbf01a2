/*
 * Describes one named shader input and the GL location it is bound to; position stays -1 and bound
 * stays false until bind receives a valid location.
 */
package app.render.shader.param;

import app.util.error.RenderException;
import app.util2.Preconditions;

public class ShaderParameter {
    private boolean bound;
    private ParamKind kind;
    private String name;
    private int position;
    private ParamType type;

    public ShaderParameter(String name, ParamKind kind, ParamType type) {
        Preconditions.checkNotNullPair(name, kind, type);
        this.position = -1;
        this.bound = false;
        this.kind = kind;
        this.type = type;
        this.name = name;
    }

    /**
     * Rejects -1, the GL not-found location, with RenderException; any other value, negatives
     * included, marks the parameter bound. Binding again overwrites the position.
     */
    public void bind(int location) {
        if (location == -1) {
            throw new RenderException();
        } else {
            this.bound = true;
            this.position = location;
        }
    }

    public boolean isBound() {
        return this.bound;
    }

    public ParamKind getKind() {
        return this.kind;
    }

    public ParamType getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public String toString() {
        // Labels fields with m-prefixed names: mShaderParamType shows the kind, and mParamType
        // shows the type.
        return "ShaderParameter{mName='" + this.name + '\'' + ", mPosition=" + this.position + ", mShaderParamType=" + this.kind + ", mParamType=" + this.type + ", mBound=" + this.bound + '}';
    }
}
