/*
 * Sends the user to the system screen for setting WallService as the live wallpaper, then closes
 * itself.
 */
package creative.landscape.daynight;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.crash.CrashHandler;

import creative.landscape.daynight.full.R;

import user.ui.WallService;

public class ChooserActivity extends Activity 
{
	// region Overridden methods
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chooser);

		CrashHandler.checkPreviousError();
		
		boolean result = false;
		
		try
		{
			final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ChooserActivity.this, WallService.class));

			ChooserActivity.this.startActivity(intent);

			// Set only after startActivity returns, so an exception from building or starting the
			// intent leaves it false.
			result = true;
		}
		catch(Exception e)
		{ }
		
		// Fallback: the general live-wallpaper chooser, where the user picks the wallpaper by
		// hand; a failure here is swallowed as well.
		if(!result)
		{
			try
			{
				ChooserActivity.this.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
			}
			catch(Exception err)
			{ }
		}
		
		// Runs whichever path was taken, so this activity never stays on screen.
		finish();
	}
	// endregion
}
