/*
 * Base for frame renderers: the constructor takes the property manager, init caches the world's
 * time, render state and render context, and runFrame calls prepare, draw and finish in that
 * order. Particle and quality settings are kept in protected fields for subclasses to read, and
 * init must run before the cached world fields are used.
 */
package app.scene;

import app.engine2.EngineTime;
import app.engine2.PropertyManager;
import app.engine2.World;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;

public abstract class Renderer {
    private static final String TAG = Renderer.class.getSimpleName().toUpperCase();;

    protected boolean particlesEnabled = true;
    protected Quality quality = Quality.VERY_HIGH;
    protected World world;
    protected EngineTime time;
    protected RenderState renderState;
    protected PropertyManager propertyManager;
    protected RenderContext renderContext;

    public Renderer(PropertyManager propertyManager) {
        this.propertyManager = propertyManager;
    }

    public void resize(int width, int height) { }

    public void init(World world) {
        this.world = world;
        this.time = world.getTime();
        this.renderState = world.getRenderState();
        this.renderContext = world.getRenderContext();
    }

    public void setFeatureEnabled(EffectType feat, boolean enable) {
        switch (feat) {
            case PARTICLES:
                particlesEnabled = enable;
                break;
        }
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    /**
     * Final so subclasses cannot reorder or skip the three phases.
     */
    public final void runFrame() {
        prepare();
        draw();
        finish();
    }

    public abstract void prepare();

    public abstract void draw();

    public abstract void finish();
}
