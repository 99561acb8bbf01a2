package app.wallpaper;

import app.gl.EglSurfaceView;

import android.content.Context;
import android.view.SurfaceHolder;

public class EngineView extends EglSurfaceView {

    final WallpaperEngine engine;

    public EngineView(WallpaperEngine engine, Context c) {
        super(c);
        this.engine = engine;
        setRenderer(engine.renderer);
        // Enables visibility-driven pause and resume once the renderer is attached.
        engine.resumed = true;
    }

    public void configure() {
    }

    /**
     * Draws into the wallpaper engine's surface.
     */
    @Override
    public SurfaceHolder getHolder() {
        // Returns the wallpaper engine's surface holder, so rendering targets the wallpaper
        // surface.
        return engine.getSurfaceHolder();
    }
}
