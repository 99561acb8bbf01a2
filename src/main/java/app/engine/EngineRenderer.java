/*
 * GL renderer and touch listener that drives the World of an Engine: each frame ticks the world,
 * surface creation and size changes are forwarded to the SurfaceListener, and touches go to the
 * world's input detector. The input detector is fetched only in onSurfaceCreated, so onTouch
 * consumes events without forwarding them until a surface exists. The initialized flag is
 * volatile, so its value, set on the GL thread, is seen by touch calls arriving on other threads.
 */
package app.engine;

import app.engine2.Engine;
import app.engine2.World;
import app.touch.TouchDetector;
import app.util.Log;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class EngineRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {
    private static final String TAG = EngineRenderer.class.getSimpleName().toUpperCase();
    private volatile boolean initialized;
    private World world;
    private TouchDetector touchHandler;

    private SurfaceListener listener;
    private Engine engine;

    public EngineRenderer(SurfaceListener listener, Engine engine) {
        this.listener = listener;
        this.engine = engine;
        this.world = engine.getWorld();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        world.tick();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.info(TAG, "ENGINE_RENDERER onSurfaceChanged("+width+" "+height+")");
        listener.onSurfaceSized(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.info(TAG, "ENGINE_RENDERER onInitialize(onSurfaceCreated) for instance: "+this);
        // A repeated surface creation only logs a warning; the listener callback and input lookup
        // still run again.
        if (initialized)
            Log.warning(TAG, "Already initialized! it's the bug!");
        listener.onSurfaceReady();
        touchHandler = world.getInput();
        initialized = true;
    }

    /**
     * Forwards touches to the world's input once the surface is initialized; consumes them before that.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return initialized ? touchHandler.onTouchEvent(event) : true;
    }
}
