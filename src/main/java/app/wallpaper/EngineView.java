package app.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class EngineView extends GLSurfaceView {

    final WallpaperEngine engine;

    public EngineView(WallpaperEngine engine, Context c) {
        super(c);
        this.engine = engine;
        // The super constructor registered on the view's own holder; the wallpaper surface is
        // the one to draw into.
        engine.getSurfaceHolder().addCallback(this);
        setEGLContextClientVersion(2);
        setRenderer(engine.renderer);
        // Enables visibility-driven pause and resume once the renderer is attached.
        engine.resumed = true;
    }

    public void detach() {
        // Ends the GL thread.
        super.onDetachedFromWindow();
    }

    /**
     * Draws into the wallpaper engine's surface.
     */
    @Override
    public SurfaceHolder getHolder() {
        // Returns the wallpaper engine's surface holder, so rendering targets the wallpaper
        // surface. The super constructor calls this before engine is set.
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }
}
