/*
 * Settings list screen for the wallpaper. onCreate builds one SettingsItem per row of the
 * list_settings string array, fills each from SettingsStore and hands the list to a
 * SettingsAdapter. The adapter reports edits back through onItemChanged, which writes them to the
 * store, while onItemClick opens the weather, moon, credits or quality screens for rows tagged by
 * their first key. The auto-weather setting decides whether the weather-options row is enabled,
 * both when the list loads and each time it changes.
 */
package creative.landscape.daynight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.util.Log;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;

import creative.landscape.daynight.full.R;
import creative.landscape.daynight.list.ItemType;
import creative.landscape.daynight.list.SettingsItemListener;
import creative.landscape.daynight.list.SettingsItem;
import creative.landscape.daynight.list.SettingsAdapter;
import creative.landscape.daynight.list.PrefType;

import java.util.ArrayList;

public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener, SettingsItemListener 
{
	// region Fields
	SettingsStore prefs;
	
	private ListView listView;
	
	private SettingsAdapter settingsAdapter;
	
	// Constants
	private final String typeFloatBoolean = "FLOAT_BOOLEAN";
	
	private final String typeBoolean  = "BOOLEAN";
	
	private final String typeFloat  = "FLOAT";
	
	private final String typeSeparator = "SEPARATOR";
	
	private final String typeCheckbox = "CHECKBOX";
	
	private final String typeSeekbar = "SEEKBAR";
	
	private final String typeCheckSeek = "CHECKSEEK";
	
	private final String typeAweather = "AWEATHER";
	
	private final String typeNone = "NONE";
	
	static final String TAG = SettingsActivity.class.getSimpleName().toUpperCase();
	// endregion

	// region Helpers
	@SuppressWarnings("unchecked")
	private <T> T findView(final int viewId)
	{
		return (T)findViewById(viewId);
	}
	
	/**
	 * Shows the about layout with a single Ok button handled by SettingsDismissListener; back also
	 * closes it.
	 */
	private void showCreditsDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Inflate the dialog layout without a parent view
        final View layout = View.inflate(this, R.layout.dialog_about, null);

        // Set the layout for the dialog
        builder.setView(layout);
        
        builder.setPositiveButton("Ok", new SettingsDismissListener(this));
        
        builder.setCancelable(true);
        
        builder.show();
	}
	
	/**
	 * Builds the quality picker with the saved level pre-checked; nothing is stored here.
	 */
	private void showQualityDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setCancelable(true);
		
		builder.setTitle(R.string.title_quality_dialog);
		
		// Inflate the dialog layout without a parent view
        final View layout = View.inflate(this, R.layout.dialog_quality, null);
        
        // Set the layout for the dialog
        builder.setView(layout);
        
        final RadioGroup group = (RadioGroup) layout.findViewById(R.id.items_quality);
        
        // Very high is the fallback, so a stored QUALGENERAL outside 0 to 4 pre-checks the top
        // level.
        int checkedId = R.id.radio_quality_very_high;
        
        // Pre-check radio button
        switch(prefs.getInt("QUALGENERAL"))
        {
        case 0:
        	checkedId = R.id.radio_quality_very_low;
        	break;
        case 1:
        	checkedId = R.id.radio_quality_low;
        	break;
        case 2:
        	checkedId = R.id.radio_quality_medium;
        	break;
        case 3:
        	checkedId = R.id.radio_quality_high;
        	break;
        case 4:
        	checkedId = R.id.radio_quality_very_high;
        	break;
        }
        
        group.check(checkedId);
        
        // QualityConfirmListener gets the group so it can read the checked button when Ok is
        // pressed.
        builder.setPositiveButton("Ok", new QualityConfirmListener(this, group));
        
        builder.setNegativeButton("Cancel", new SettingsCloseListener(this));
        
        // Show dialog!
        builder.show();
	}
	
	/**
	 * Opens WeatherActivity as its own screen; nothing is returned to this one.
	 */
	private void showWeatherDialog()
	{
		final Intent i = new Intent(this, WeatherActivity.class);
				
		this.startActivity(i);
	}
	
	private void showMoonDialog()
	{
		final Intent i = new Intent(SettingsActivity.this, MoonActivity.class);
		
		startActivity(i);
	}
	// endregion 

	// region Overridden Methods
	@Override
	public void onItemChanged(final SettingsItem setting, final int position)
	{
		// Listener callback registered with the adapter in onCreate; it copies the row's new value
		// into prefs.
		Log.debug(TAG, "Setting item changed: " + setting);
		
		// Turning auto weather on disables the row tagged WEATHEROPTTAG and turning it off enables
		// it again. findItemByKey's result is used without a null check, so the list must contain
		// that row.
		if(setting.prefKeys != null &&  
				"AWEATHER".equals(setting.prefKeys[0]))
		{
			// Enable/disable weather options
			Log.debug(TAG, "Auto weather selected! Enable/disable weather dialog option.");
			
			SettingsItem item = settingsAdapter.findItemByKey("WEATHEROPTTAG");
			
			item.enabled = !setting.checked;
		}
		
		// The number of keys picks the path: one key is written by its BOOLEAN or FLOAT handler,
		// two keys store checked under the first and seekValue under the second. A single-key row
		// with any other prefType is not written. prefKeys is dereferenced here, so only rows that
		// have keys may report changes.
		if(setting.prefKeys.length == 1)
		{
			// One key type
			switch(setting.prefType)
			{
				case BOOLEAN:
					Log.debug(TAG, "Detected checkbox value!");
					
					prefs.put(setting.prefKeys[0], setting.checked);
					break;
				case FLOAT:
					Log.debug(TAG, "Detected seek bar value!");
					
					prefs.put(setting.prefKeys[0], setting.seekValue);
					break;
			}
		}
		else if(setting.prefKeys.length == 2)
		{
			prefs.put(setting.prefKeys[0], 	setting.checked);
			prefs.put(setting.prefKeys[1], 	setting.seekValue);
		}
		else
		{
			// Rows with three or more keys end up here and nothing is stored.
			Log.warning(TAG, "Wrong key type!");
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		prefs = ModuleManager.getInstance().getModule(SettingsStore.class);
		
		listView = findView(R.id.list_view_settings);

		// region Load array from resources
		final String[] titles = getResources().getStringArray(R.array.list_settings);

		final ArrayList items = new ArrayList();
		
		for(int i = 0; i < titles.length; i++)
		{
			final String row = titles[i];

			// Each row needs five "::" columns: keys, value handler, item type, then name and
			// description passed to SettingsItem. The limit of 5 keeps any further "::" inside the
			// last column. Fewer columns throw ArrayIndexOutOfBoundsException.
			final String[] columns = row.split("::", 5);

			final String keys  = columns[0];
			
			final String handler = columns[1];
			
			final String itemType = columns[2];
			
			final String name = columns[3];
			
			final String description = columns[4];
			
			// Stays null when no known type matches, and such rows are left out of the list. The
			// type column is tested with contains() in the order separator, checkbox, seekbar,
			// checkseek, none, and the first name found wins.
			SettingsItem setting = null;
			
			// Find the type of item
			if(itemType.contains(typeSeparator))
			{
				setting = new SettingsItem(ItemType.SEPARATOR, name, description, false);
			}
			else if(itemType.contains(typeCheckbox))
			{
				setting = new SettingsItem(ItemType.CHECKBOX, name, description, false);
			}
			else if(itemType.contains(typeSeekbar))
			{
				setting = new SettingsItem(ItemType.SEEKBAR, name, description, false);
			}
			else if(itemType.contains(typeCheckSeek))
			{
				setting = new SettingsItem(ItemType.SEEKBAR_CHECKBOX, name, description, false);
			}
			else if(itemType.contains(typeNone))
			{	
				// Add an empty type
				setting = new SettingsItem(ItemType.NONE, name, description, false);
			}
			else
			{
				Log.warning(TAG, "Invalid type: " + itemType);
			}
			
			// If type was resolved correctly ...
			if(setting != null)
			{
				// An empty handler leaves prefType null; otherwise valueOf must match a PrefType
				// constant exactly or it throws IllegalArgumentException.
				if(!TextUtils.isEmpty(handler))
				{
					// Assign value handler
					setting.prefType = PrefType.valueOf(handler);				
				}
				
				if(!TextUtils.isEmpty(keys))
				{
					// Keys are ';'-separated, so a column X;Y gives two keys for a check-plus-seek
					// row. An empty keys column leaves prefKeys null, which the defaults pass and
					// onItemClick test for.
					setting.prefKeys = keys.split(";");
				}
				
				items.add(setting);
			}
		}
		// endregion
		
		settingsAdapter = new SettingsAdapter(this, items);
		
		// A second pass after the adapter holds every item, because findItemByKey must also find
		// rows that come after the one being filled.
		final int max = items.size();
		
		for(int i = 0; i < max; i++)
		{
			final SettingsItem setting = (SettingsItem) items.get(i);
			
			if(setting.prefType != null &&
				setting.prefKeys != null)
			{
				// Only rows with both a handler and keys get saved values; FLOAT_BOOLEAN reads two
				// keys, so such rows need at least two entries in prefKeys.
				Log.debug(TAG, "Populated item with defaults: " + setting);
				
				// Get default values from preferences
				switch(setting.prefType)
				{
					case BOOLEAN:
						setting.checked = prefs.getBoolean(setting.prefKeys[0]);
						break;
					case FLOAT:
						setting.seekValue = prefs.getFloat(setting.prefKeys[0]);
						break;
					case FLOAT_BOOLEAN:
						setting.checked = prefs.getBoolean(setting.prefKeys[0]);
						setting.seekValue = prefs.getFloat(setting.prefKeys[1]);
						break;
				}
				
				// Same rule as in onItemChanged, applied once so the weather row's enabled state
				// matches the saved value before the list is shown.
				if("AWEATHER".equals(setting.prefKeys[0]))
				{
					// Enable/disable weather options
					Log.debug(TAG, "Auto weather on onCreate! Enable/disable weather dialog option.");
	
					final SettingsItem item = settingsAdapter.findItemByKey("WEATHEROPTTAG");
					
					item.enabled = !setting.checked;
				}
			}
		}
		
		// The listener and adapter are attached only after every item holds its saved values.
		settingsAdapter.setListener(this);
		
		listView.setOnItemClickListener(this);

		listView.setAdapter(settingsAdapter);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		// Chooses the action by the row's first key; rows without keys, or whose first key is none
		// of the four tags, do nothing.
		Log.debug(TAG, "Adapter item clicked at pos: " + position);
		
		final Adapter adapter = parent.getAdapter();
				
		final SettingsItem clicked = (SettingsItem) adapter.getItem(position);
		
		if(clicked.prefKeys != null &&
				"WEATHEROPTTAG".equals(clicked.prefKeys[0]))
		{
			Log.debug(TAG, "Must display weather dialog!");

			showWeatherDialog();
		}
		
		if(clicked.prefKeys != null &&
				"CREDITSTAG".equals(clicked.prefKeys[0]))
		{
			Log.debug(TAG, "Must display credits dialog!");
			
			showCreditsDialog();
		}
		
		if(clicked.prefKeys != null &&
				"QUALGENERALTAG".equals(clicked.prefKeys[0]))
		{
			Log.debug(TAG, "Must display quality dialog!");
			
			showQualityDialog();
		}
		
		if(clicked.prefKeys != null &&
				"MOONOPTTAG".equals(clicked.prefKeys[0]))
		{
			Log.debug(TAG, "Must display the moon's activity!");

			showMoonDialog();
		}
		
		// Otherwise nothing to do...
	}
	// endregion

}
