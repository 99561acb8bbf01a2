/*
 * Runs the whole app once under Robolectric with native graphics, as a printed tour rather than a
 * set of assertions. It starts the weather stub, prints the settings and stored locations the app
 * made at start, and lets the chooser fire its intent. It then runs the live wallpaper on its GL
 * thread: frames, the current phase, the scene objects, a touch, hiding and showing, and a crash
 * passed to the render thread's crash handler. Finally it screenshots the settings, moon and
 * weather screens and, after a new chooser start, the crash report screen; the finally block stops
 * the stub whatever fails.
 */
package user.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import app.application.GameApplication;
import app.engine2.World;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.wallpaper.GlThread;
import app.engine2.PropertyManager;
import app.entity.GameObject;
import user.daynight.DayPhaseResolver;
import user.ui.ExceptionHandlerActivity;
import user.daynight.TimeTracker;
import creative.landscape.daynight.ChooserActivity;
import creative.landscape.daynight.MoonActivity;
import creative.landscape.daynight.SettingsActivity;
import creative.landscape.daynight.WeatherActivity;
import user.weather.WeatherProvider;
import user.weather.WeatherStoredLocation;
import user.weather.WeatherStoredLocations;
import weather.WeatherServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Android's part for the app on Robolectric and prints what comes up. Run it with
 * mvn -B test -Dtest=AppHost (-Dtime=HH:mm sets the wall clock, -Dlog=true prints the app's log).
 * Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean reads the system property "log", so only -Dlog=true sends the app's
		// log to standard output.
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		WeatherServerStub server = WeatherServerStub.start();
		WeatherProvider.host = server.getHost();
		try {
			SettingsStore settings = ModuleManager.getInstance().getModule(SettingsStore.class);
			WeatherStoredLocations stored = (WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class);
			System.out.println("UserApp started: " + (GameApplication.getContext() instanceof UserApp)
					+ ", settings: SOUND=" + settings.getBoolean("SOUND") + " QUALGENERAL=" + settings.getInt("QUALGENERAL")
					+ " INPUT=" + settings.getBoolean("INPUT") + " STOKAPPCHANC=" + settings.getFloat("STOKAPPCHANC"));
			for (WeatherStoredLocation location : stored.locations) {
				System.out.println("stored location: " + location.displayName + " primary=" + location.primary + " gps=" + location.phoneGpsBased);
			}

			Activity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
			Intent fired = shadowOf(chooser).getNextStartedActivity();
			System.out.println("ChooserActivity fired: " + fired + " " + fired.getExtras());

			String time = System.getProperty("time");
			if (time != null) {
				// The time property must be H:mm or HH:mm. Both halves are parsed as integers and
				// set the wallpaper's local clock before the wallpaper is started.
				GlThread.localTime(Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
			}
			GlThread gl = GlThread.startWallpaper();
			// Three hundred frames let the scene build up before the phase and the objects are
			// read.
			gl.frames(300);
			World world = gl.world();
			PropertyManager drawn = world.getEntityManager().getPropertyManager();
			// gl.run asks the resolver on the GL thread for the phase of the tracker's current
			// time.
			System.out.println("wallpaper running: phase " + gl.run(() -> ((DayPhaseResolver) world.getComponent(DayPhaseResolver.class))
					.resolve(((TimeTracker) world.getComponent(TimeTracker.class)).getTime())));
			// The list holds the controller object and the eight phase ambience tags. Only those
			// present are printed, so the output shows which phase object the scene has built.
			for (String tag : new String[] {"global_controller_object", "tsunrise", "tsday", "tday", "tdsunset", "tsunset", "tsunsetnight", "tnight", "tnightsunrise"}) {
				GameObject object = gl.find(world, tag);
				if (object != null) {
					System.out.println("  object " + tag + " with " + object.findProperties(Object.class).size() + " scripts");
				}
			}
			System.out.println("  drawn: " + drawn.getProperties().size() + " sprites and particle emitters");
			// A press at 300, 400 goes through the engine's touch handler; the world's input then
			// reports its state and position.
			gl.engine().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
			System.out.println("  touch: " + world.getInput().getEvent().state + " at " + world.getInput().getEvent().position);
			// The printed paused flags show whether hiding stops the world's clock and showing
			// starts it again. Five frames after each change let the thread act on it first.
			gl.engine().onVisibilityChanged(false);
			gl.frames(5);
			System.out.println("  hidden: paused=" + world.getTime().isPaused());
			gl.engine().onVisibilityChanged(true);
			gl.frames(5);
			System.out.println("  shown: paused=" + world.getTime().isPaused());
			// A crash on the render thread goes to the app's crash handler, which stores the report.
			gl.run(() -> {
				// The handler is called from inside gl.run, so it gets the render thread as the
				// failing thread.
				Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
						new IllegalStateException("render thread stopped by AppHost"));
				return null;
			});
			gl.stopWallpaper();

			screenshot(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "settings");
			screenshot(Robolectric.buildActivity(MoonActivity.class).setup().get(), "moon");
			screenshot(Robolectric.buildActivity(WeatherActivity.class).setup().get(), "weather");

			// The next start shows the stored crash report.
			Activity launcher = Robolectric.buildActivity(ChooserActivity.class).setup().get();
			// Started activities are drained until the one aimed at ExceptionHandlerActivity turns
			// up; its intent carries the report to the screen built from it.
			Intent report = shadowOf(launcher.getApplication()).getNextStartedActivity();
			while (report != null && (report.getComponent() == null
					|| !ExceptionHandlerActivity.class.getName().equals(report.getComponent().getClassName()))) {
				report = shadowOf(launcher.getApplication()).getNextStartedActivity();
			}
			screenshot(Robolectric.buildActivity(ExceptionHandlerActivity.class, report).setup().get(), "crash_report");
		} finally {
			server.stop();
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Android rejects a bitmap with a zero side, so a window that is not laid out yet is drawn
		// onto at least one pixel by one.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + " screen: " + activity.getClass().getSimpleName() + " saved to target/screens/" + name + ".png");
	}
}
