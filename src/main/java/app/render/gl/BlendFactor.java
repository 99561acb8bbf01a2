/*
 * Lists the blend factors that GlBackend.setBlendFunc takes for source and destination.
 */
package app.render.gl;

public enum BlendFactor {
    ONE,
    SRC_ALPHA,
    ONE_MINUS_SRC_ALPHA;
}
