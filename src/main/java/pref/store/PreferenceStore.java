/*
 * Wraps one named SharedPreferences file with typed getters, commit-based setters and JSON storage
 * of objects through JsonMapper. initialize must run before any get, put or listener call, since
 * they all use the preferences and listener list it creates; calling it again first runs
 * deinitialize, which unregisters each listener added through this store and drops the file.
 * Objects stored without a key use their class's simple name as the key, so two classes with the
 * same simple name share one entry.
 */
package pref.store;

import app.util.Log;

import app.json.JsonMapper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceStore 
{
	// region Fields
	private String prefsName;
	
	private SharedPreferences preferences;
	
	/**
	 * Keeps each listener added through registerListener so deinitialize can unregister it; null
	 * until initialize and after deinitialize.
	 */
	private List listeners;
	
	private boolean initialized = false;

	private Context context;
	
	private static final String LOG_TAG = PreferenceStore.class.getSimpleName().toUpperCase();
	// endregion
	
	// region Constructors
	public PreferenceStore(final Context ctx) 
	{
		context = ctx;
	}
	// endregion
	
	// region Helpers
	private SharedPreferences.Editor editor()
	{
		return preferences.edit();
	}
	
	public int getInt(final String key, final int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}
	
	/**
	 * Reads the JSON that putObject(Object) saved under the class's simple name; returns null when
	 * nothing is stored.
	 */
	public Object getObject(final Class type)
	{
		final String name = type.getSimpleName();
		
		final String json = preferences.getString(name, null);
		
		if(json != null)
		{
			return JsonMapper.fromJson(type, json);
		}
		
		return null;
	}
	
	/**
	 * Returns null when the key holds no string value.
	 */
	public Object getObject(final String key, final Class type)
	{
		final String json = preferences.getString(key, null);
		
		if(json != null)
		{
			return JsonMapper.fromJson(type, json);
		}
		
		return null;
	}
	
	public String getString(final String key, final String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}
		
	public void deinitialize()
	{
		prefsName = null;
		
		if(listeners != null)
		{
			// The preferences would keep calling them, so each is unregistered before the list goes.
			for(Object listener : listeners)
			{
				preferences.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) listener);
			}
			listeners.clear();
		}
		
		preferences = null;
		
		listeners = null;
		
		initialized = false;
	}
	
	/**
	 * The listener goes into the local list as well, so deinitialize can later unregister it.
	 */
	public synchronized void registerListener(final SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		listeners.add(listener);
		
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}
	
	public void putObject(final Object obj)
	{
		final Class clazz = obj.getClass();
		
		final String json = JsonMapper.toJson(obj);

		putString(clazz.getSimpleName(), json);
	}
	
	public void initialize(final String preferenceName)
	{
		if(initialized)
		{
			Log.info(LOG_TAG, "Preferences already initialized! Deinitializing!");
			
			deinitialize();
		}
		
		prefsName = preferenceName;
		
		// MODE_PRIVATE makes the file readable only by this app.
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		
		listeners = new ArrayList();
		
		initialized = true;
	}
	
	/**
	 * The put methods write with commit(), which blocks until the write finishes. Only remove
	 * returns the commit result.
	 */
	public void putFloat(final String key, final float value)
	{
		editor().putFloat(key, value).commit();
	}
	
	public void putLong(final String key, final long value)
	{
		editor().putLong(key, value).commit();
	}
	
	public void putObject(final String key, final Object obj)
	{
		final String json = JsonMapper.toJson(obj);
		
		putString(key, json);
	}
	
	public void putBoolean(final String key, final boolean value)
	{
		editor().putBoolean(key, value).commit();
	}
	
	public synchronized void unregisterListener(final SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		listeners.remove(listener);
		
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	public void putInt(final String key, final int value)
	{
		editor().putInt(key, value).commit();
	}
	
	/**
	 * Picks the editor method from the runtime class; a boxed argument's class is never a
	 * primitive, so only the boxed and String checks can match. Any other type throws
	 * IllegalArgumentException before anything is committed, and unlike the typed puts a failed
	 * commit is logged.
	 */
	public void putValue(final String key, final Object object)
	{
		final Class clazz = object.getClass();
		
		final SharedPreferences.Editor editor = editor();

		if(clazz.equals(int.class) || clazz.equals(Integer.class))
		{
			editor.putInt(key, (Integer) object);
		}
		else if(clazz.equals(long.class) || clazz.equals(Long.class))
		{
			editor.putLong(key, (Long) object);
		}
		else if(clazz.equals(float.class) || clazz.equals(Float.class))
		{
			editor.putFloat(key, (Float) object);
		}
		else if(clazz.equals(boolean.class) || clazz.equals(Boolean.class))
		{
			editor.putBoolean(key, (Boolean) object);
		}
		else if(clazz.equals(String.class))
		{
			editor.putString(key, (String) object);
		}
		else
		{
			throw new IllegalArgumentException("Invalid primitive type! Must be int, long, float or boolean! Was: " + object.getClass());
		}
		
		if(!editor.commit())
		{
			Log.warning(LOG_TAG, "Could not write preference data!");
		}
	}
	
	public void putString(final String key, final String value)
	{
		editor().putString(key, value).commit();
	}
	
	public boolean remove(final String key)
	{
		return editor().remove(key).commit();
	}
	
	/**
	 * -1 doubles as the not-found value, so a stored -1 cannot be told apart from a missing key;
	 * getLongOrNegOne works the same way.
	 */
	public int getIntOrNegOne(final String key)
	{
		return preferences.getInt(key, -1);
	}
	
	public long getLongOrNegOne(final String key)
	{
		return preferences.getLong(key, -1L);
	}
	
	/**
	 * A missing key reads as false here and as 0f in getFloat.
	 */
	public boolean getBoolean(final String key)
	{
		return preferences.getBoolean(key, false);
	}

	public float getFloat(final String key)
	{
		return preferences.getFloat(key, 0f);
	}
	// endregion

}
