package app.application;

import app.crash.CrashHandler;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.util.Log;
import pref.store.PreferenceStore;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * This is the main Android {@link Application}. It holds the global context, the main thread handler and the preference stores.
 */
public class GameApplication extends Application {
    /**
     * These fields are set in onCreate. The accessors throw until then, except getErrorPrefs,
     * which returns null.
     */
    private static Context appContext;
    private static PreferenceStore prefs;
    private static Handler mainHandler;
    private static SharedPreferences errorPrefs;

    private static final String TAG = GameApplication.class.getSimpleName().toUpperCase();

    /**
     * Returns the application {@link Context}, which is bound in {@link GameApplication#onCreate()}.
     *
     * @return <i>the main Android {@link Context}.</i>
     */
    public static Context getContext() {
        if (appContext == null)
            throw new IllegalStateException("Application not bound in manifest!");
        return appContext;
    }

    /**
     * Posts the runnable to the main {@link Handler}, which is bound to the UI thread during {@link #onCreate()}.
     * Exceptions thrown by the runnable are swallowed.
     * @param r - The runnable you wish to be run on the UI thread.
     */
    public static void runOnMainThread(Runnable r) {
        if (mainHandler == null)
            throw new IllegalStateException("Application not bound in manifest!");
        mainHandler.post(new SafeRunnable(r));
    }

    /**
     * Posts the runnable to the main {@link Handler} with a delay. Exceptions thrown by the runnable are swallowed.
     * @param r - The runnable you wish to be run on the UI thread.
     * @param millis - The time to wait before running the callback.
     */
    public static void runOnMainThreadDelayed(Runnable r, int millis) {
        if (mainHandler == null)
            throw new IllegalStateException("Application not bound in manifest!");
        mainHandler.postDelayed(new SafeDelayedRunnable(r), millis);
    }

    /**
     * Returns the user preference store, creating it on first use.
     *
     * @return <i>the prefs in this Android application.</i>
     */
    public static PreferenceStore getPrefs() {
        // Created on the first call, which needs the context bound in onCreate. Later calls reuse
        // the same store.
        if (prefs == null) {
            prefs = new SharedPrefsStore(getContext());
            prefs.initialize("usrpreff");
        }
        return prefs;
    }

    /**
     * Preferences in which a crash is recorded, kept apart from the {@link PreferenceStore}.
     *
     * @return <i>the {@link SharedPreferences} that may be used when an error is thrown.</i>
     */
    public static SharedPreferences getErrorPrefs() {
        return errorPrefs;
    }

    /**
     * Registers the built-in settings module before subclasses add their own modules.
     */
    private final void registerServices() {
        ModuleManager.getInstance().register(SettingsStore.class);
        onServiceRegistered(ModuleManager.getInstance());
    }

    /**
     * Override this if you want to register some other modules in the {@link ModuleManager}.
     *
     * @param moduleManager - reference to the {@link ModuleManager}.
     */
    public void onServiceRegistered(ModuleManager moduleManager) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Created on the thread that runs onCreate, the main thread, so posted runnables run
        // there.
        mainHandler = new Handler();
        // Must be set before checkPreviousError below, because it reads this store.
        errorPrefs = getSharedPreferences("ERR", MODE_PRIVATE);
        registerServices();
        // Modules start only after every registration, including those a subclass makes in
        // onServiceRegistered.
        ModuleManager.getInstance().startAll();

        Log.debug(TAG, "Initialized the rendering application!");

        // Show the error screen if the previous run crashed.
        CrashHandler.checkPreviousError();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ModuleManager.getInstance().stopAll();
        Log.debug(TAG, "Terminated the rendering application!");
    }
}
