/*
 * Resets state that outlives an application object in the shared test JVM before UserApp starts,
 * so that each test begins as a fresh process would.
 */
package user.app;

import app.application.GameApplication;
import app.module.ModuleManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

/**
 * Robolectric creates this in place of UserApp (its Test-prefixed name) for every test. On a device
 * the process, and with it the module registry, starts afresh with the application; tests share
 * one JVM, so the registry, the preference store of the last app and the time zone that a test
 * set are cleared here first.
 */
public class TestUserApp extends UserApp {

	@Override
	public void onCreate() {
		// With a null default, TimeZone falls back to the JVM's own zone, undoing any zone a test
		// set.
		TimeZone.setDefault(null);
		try {
			// prefs is static, hence the null target. Emptying modules and updatables lets
			// super.onCreate register its modules anew. If a field is renamed, every test fails
			// here at app creation.
			Field prefs = GameApplication.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
			for (String name : new String[] {"modules", "updatables"}) {
				Field field = ModuleManager.class.getDeclaredField(name);
				field.setAccessible(true);
				((List) field.get(ModuleManager.getInstance())).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
