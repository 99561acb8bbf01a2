/*
 * Wallpaper engine that hosts the render pipeline: onCreate builds the Engine core and wraps it in
 * an EngineRenderer whose surface callbacks come back here as surface-ready and resize events. It
 * then initializes the core and creates an EngineView that renders into this engine's surface.
 * Visibility changes pause or resume both the core and the view's render mode, and touches pass
 * through the renderer. The renderer and resumed fields are package-visible because EngineView
 * reads and sets them.
 */
package app.wallpaper;

import app.engine.EngineRenderer;
import app.engine.SurfaceListener;
import app.engine2.Engine;
import app.registry.ClassRegistry;
import app.util.Log;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class WallpaperEngine extends WallpaperService.Engine implements SurfaceListener {
    EngineRenderer renderer;
    boolean resumed;
    private EngineView view;
    private Engine engineCore;
    final BaseWallpaperService service;

    public WallpaperEngine(BaseWallpaperService service) {
        // A WallpaperService.Engine is an inner class, so it must be constructed against its
        // enclosing service instance with this qualified super call.
        service.super();
        this.service = service;
    }

    @Override
    public void onSurfaceReady() {
        engineCore.onAppRenderInitialize();
    }

    @Override
    public void onSurfaceSized(int width, int height) {
        engineCore.onResolutionChange(width, height);
    }

    /**
     * Starts all objects especially initialized for performing their tasks in a render loop.
     */
    public void startRendering() {
        engineCore.onAppInitialize();
    }

    /**
     * Resumes the engine core when the wallpaper becomes visible.
     */
    public void resume() {
        engineCore.onAppResume();
    }

    /**
     * Pauses the engine core while the wallpaper is not visible.
     */
    public void pause() {
        engineCore.onAppPause();
    }

    /**
     * Shuts down the engine core when this engine is destroyed.
     */
    public void destroyRenderer() {
        engineCore.onAppExit();
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        if (isPreview()) {
            Log.info(BaseWallpaperService.TAG, "onCreate() | Wallpaper is in preview!");
        } else {
            Log.info(BaseWallpaperService.TAG, "onCreate() | Wallpaper is live not in preview!");
        }

        engineCore = new Engine();
        renderer = new EngineRenderer(this, engineCore);

        // The core's onAppInitialize runs before the view exists, so it comes before the surface
        // callbacks that call onAppRenderInitialize and onResolutionChange.
        startRendering();

        // Creating the view installs the renderer, which starts GL rendering, and sets resumed to
        // true; the renderer must therefore already be assigned.
        view = new EngineView(this, service.appContext);
        setTouchEventsEnabled(true);

        // The registry singleton goes to the service hook, which does nothing unless a subclass
        // overrides it.
        service.registerSceneType(ClassRegistry.getInstance());
    }

    @Override
    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
        super.onDesiredSizeChanged(desiredWidth, desiredHeight);

        Log.info(BaseWallpaperService.TAG, "onDesiredSizeChanged: " + desiredWidth + " " + desiredHeight);
    }

    @Override
    public void onDestroy() {
        Log.info(BaseWallpaperService.TAG, "onDestroy(). Engine destroyed! Engine count: " + BaseWallpaperService.engineCount.decrementAndGet());

        // The core shuts down before the super call, and the view detaches last.
        destroyRenderer();
        super.onDestroy();
        view.detach();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        Log.info(BaseWallpaperService.TAG, "onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        Log.info(BaseWallpaperService.TAG, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        Log.warning(BaseWallpaperService.TAG, "See if we could notify the engine of this to release the video data.");
        Log.info(BaseWallpaperService.TAG, "onSurfaceDestroyed");
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The return value is ignored; before the surface is created the renderer drops the event.
        renderer.onTouch(view, event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.info(BaseWallpaperService.TAG, "[WallEngine] onVisibilityChanged(" + visible + "). Dispatching onPause/onResume");
        // Until the view has set resumed, visibility changes are only logged.
        if (resumed) {
            if (visible) {
                // Continuous rendering is switched on before the core resumes; when hidden, the
                // core pauses first and the view then draws only on request.
                view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                resume();
            } else {
                pause();
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
        }
    }
}
