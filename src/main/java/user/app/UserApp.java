/*
 * Application class whose service-registration hook is empty, so it adds nothing to
 * GameApplication.
 */
package user.app;

import app.application.GameApplication;
import app.module.ModuleManager;

public class UserApp extends GameApplication {
	private static final String TAG = UserApp.class.getSimpleName().toUpperCase();

	@Override
	public void onServiceRegistered(ModuleManager manager) {}

}
