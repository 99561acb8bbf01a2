/*
 * Callbacks for when the GL surface becomes ready and when its size changes.
 */
package app.engine;

/**
 * Receives the GL surface events that EngineRenderer forwards from the GL thread.
 */
public interface SurfaceListener {

    void onSurfaceReady();

    void onSurfaceSized(int width, int height);
}
