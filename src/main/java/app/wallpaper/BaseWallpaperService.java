/*
 * Wallpaper service that shows any crash stored by a previous run when it is created, and hands
 * out a new WallpaperEngine for each request, counting live engines in a shared counter that each
 * engine decrements when destroyed. Subclasses may override registerSceneType, which each engine
 * calls when created.
 */
package app.wallpaper;

import app.crash.CrashHandler;
import app.registry.ClassRegistry;
import app.util.Log;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseWallpaperService extends WallpaperService {
    static final String TAG = BaseWallpaperService.class.getSimpleName().toUpperCase();
    static AtomicInteger engineCount = new AtomicInteger(0);
    protected Context appContext;

    /**
     * Called by each engine with the class registry; does nothing by default.
     *
     * @param c - the {@link ClassRegistry}.
     */
    public void registerSceneType(ClassRegistry c) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        CrashHandler.checkPreviousError();
    }

    @Override
    public Engine onCreateEngine() {
        Log.info(TAG, "New engine requested! Engine count: " + engineCount.incrementAndGet());

        return new WallpaperEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
