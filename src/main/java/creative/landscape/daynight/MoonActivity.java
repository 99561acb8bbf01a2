/*
 * Moon settings screen: every control is set from the stored settings first and only then given
 * its listener, so the initial setProgress, setChecked and check calls run before any listener is
 * attached. Each listener gets this activity and, where it needs one, the view or adapter it acts
 * on; handling later changes is left to those listener classes. Most values come from
 * SettingsStore, but the spinner position is read from GameApplication's preferences.
 */
package creative.landscape.daynight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.application.GameApplication;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;

import creative.landscape.daynight.full.R;
import creative.landscape.daynight.list.ManualAgeAdapter;

public class MoonActivity extends Activity 
{
	// region Fields
	SettingsStore prefs;
	
	// Constant
	static final String TAG = MoonActivity.class.getSimpleName().toUpperCase();
	// endregion
	
	// region Helpers
	@SuppressWarnings("unchecked")
	private <T>T findView(final int viewId)
	{
		return (T)findViewById(viewId);
	}
	// endregion
	
	// region Overridden Methods
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_moon);
		
		prefs = ModuleManager.getInstance().getModule(SettingsStore.class);

		final SeekBar seekScale = findView(R.id.moon_seek_scale);

		// The stored scale is a fraction turned into seek bar progress: 0.75 becomes 75, and the
		// int cast drops any remainder, so 0.759 also gives 75.
		final int moonSize = (int)(prefs.getFloat("MOONSIZZ") * 100);
		
		seekScale.setProgress(moonSize);
		
		seekScale.setOnSeekBarChangeListener(new MoonSeekBarListener(this, seekScale));
		
		final CheckBox moonAlternate = findView(R.id.moon_check_alternate_path);
		
		moonAlternate.setChecked(prefs.getBoolean("MOONALTERNATE"));
		
		moonAlternate.setOnCheckedChangeListener(new MoonAlternateListener(this, moonAlternate));
		
		final CheckBox moonShowDark = findView(R.id.moon_check_dark_side);
		
		moonShowDark.setChecked(prefs.getBoolean("MOONSHOWDARK"));
		
		moonShowDark.setOnCheckedChangeListener(new MoonShowDarkListener(this, moonShowDark));
		
		final RadioGroup gHemisphere = findView(R.id.moon_radio_g_hemisphere);
		
		final int moonHemi = prefs.getInt("MOONHEMISPH");
		
		// 1 checks north and 2 checks south; 0 or any other value leaves the group with nothing
		// checked.
		switch(moonHemi)
		{
			case 1:
				gHemisphere.check(R.id.moon_radio_hemi_north);
				break;
			case 2:
				gHemisphere.check(R.id.moon_radio_hemi_south);
				break;
			case 0:
			default:
				break;
		}
		
		gHemisphere.setOnCheckedChangeListener(new HemisphereListener(this));

		final ManualAgeAdapter manualAgeAdapter = new ManualAgeAdapter(this);
		
		final Spinner selectAge = findView(R.id.spinner);
		
		selectAge.setAdapter(manualAgeAdapter);
		
		// Position comes from GameApplication's preferences rather than from prefs, with 3 passed
		// as the default.
		selectAge.setSelection(GameApplication.getPrefs().getInt("POS_SPN_ADPT", 3));
		
		selectAge.setOnItemSelectedListener(new ManualAgeSpinnerListener(this, manualAgeAdapter));

		final RadioGroup gUpdateMode = findView(R.id.moon_radio_g_update_mode);
		
		final boolean autoUpdate = prefs.getBoolean("MOONAUTOUPDATE");
		
		// Auto update hides the age spinner and manual mode shows it; MoonModeListener receives
		// the spinner so it can switch this when the mode changes.
		if(autoUpdate)
		{
			gUpdateMode.check(R.id.moon_radio_mode_phases);
			
			selectAge.setVisibility(Spinner.GONE);
		}
		else
		{
			gUpdateMode.check(R.id.moon_radio_mode_manual);
			
			selectAge.setVisibility(Spinner.VISIBLE);
		}

		gUpdateMode.setOnCheckedChangeListener(new MoonModeListener(this, selectAge));
	}
	// endregion
}
