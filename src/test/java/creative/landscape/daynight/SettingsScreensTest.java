/*
 * Drives the settings screens in Robolectric and checks that list rows, dialogs and sub-screens
 * show and write the values of the SettingsStore module. One test shows that a change reaches a
 * running wallpaper. Rows are found by their first preference key through the adapter and fetched
 * again with getView whenever their state is checked. Clicks go through ListView.performItemClick
 * or the widget's own performClick. A final test reads the "usrpreff" shared preferences directly
 * to check that each row's keys and handler type match what is stored.
 */
package creative.landscape.daynight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.application.GameApplication;
import app.engine2.World;
import app.entity.GameObject;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.wallpaper.GlThread;
import creative.landscape.daynight.full.R;
import creative.landscape.daynight.list.ItemType;
import creative.landscape.daynight.list.SettingsAdapter;
import creative.landscape.daynight.list.SettingsItem;
import user.sky.settings.ShowObjectsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * The store is a module singleton, so values put here before a screen opens are the ones it
	 * binds.
	 */
	private static SettingsStore store() {
		return ModuleManager.getInstance().getModule(SettingsStore.class);
	}

	private static ListView openSettings() {
		// setup runs the activity through create, start and resume, so the list is bound before it
		// is returned.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.list_view_settings);
	}

	private static int position(ListView list, String key) {
		SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Separator rows have null keys; a row is identified by its first key, and the first
			// match wins.
			String[] keys = adapter.getItemAt(i).prefKeys;
			if (keys != null && keys[0].equals(key)) {
				return i;
			}
		}
		// A missing key fails the test at once instead of returning -1.
		throw new AssertionError("no row " + key);
	}

	/** The row as the list shows it: the adapter's view with its bound values and listeners. */
	private static View row(ListView list, String key) {
		// The adapter gets no view to reuse, so the row reflects what it binds at this moment;
		// after a change, fetch the row again.
		return list.getAdapter().getView(position(list, key), null, list);
	}

	private static CheckBox checkBox(View row) {
		return row.findViewById(R.id.list_item_checkbox);
	}

	private static SeekBar seekBar(View row) {
		return row.findViewById(R.id.list_item_seekbar);
	}

	private static void click(ListView list, String key) {
		int position = position(list, key);
		// The position also serves as the row id.
		list.performItemClick(row(list, key), position, position);
	}

	/** A user's drag of the bar to the given value, as the bar reports it to its listener. */
	private static void drag(SeekBar bar, int progress) {
		// The listener the shadow recorded is called in a drag's order, start, change with
		// fromUser true, then stop, so a listener acting at any of those steps sees the drag.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	@Test
	public void settingsListShowsTheStoredValues() {
		// The values are stored before the screen opens, so the list binds them.
		store().put("SHOWMIST", true);
		store().put("SHOWSTORK", true);
		store().put("STOKAPPCHANC", 0.4f);
		store().put("SOUND", false);

		ListView list = openSettings();

		// The list has one row per entry of the list_settings array.
		assertEquals(getResources().getStringArray(R.array.list_settings).length, list.getCount());
		// A child count above zero shows the ListView laid out rows.
		assertTrue(list.getChildCount() > 0);
		View mist = row(list, "SHOWMIST");
		assertEquals("Mist", ((TextView) mist.findViewById(R.id.list_item_name)).getText().toString());
		assertTrue(checkBox(mist).isChecked());
		assertFalse(checkBox(row(list, "SHOWDROPS")).isChecked());
		View storks = row(list, "SHOWSTORK");
		assertTrue(checkBox(storks).isChecked());
		assertEquals(View.VISIBLE, seekBar(storks).getVisibility());
		// The float 0.4 shows as progress 40 on the slider.
		assertEquals(40, seekBar(storks).getProgress());
		// A switched-off row with a slider hides the slider.
		assertEquals(View.GONE, seekBar(row(list, "SOUND")).getVisibility());
	}

	@Test
	public void checkboxAndSliderChangesReachTheRunningWallpaper() throws Exception {
		GlThread.localTime(12, 0);
		GlThread gl = GlThread.startWallpaper();
		try {
			World world = gl.world();
			// The day scene's object is returned once it appears.
			GameObject day = gl.until("tday");
			ShowObjectsSettings shown = gl.run(() -> day.getProperty(ShowObjectsSettings.class));
			assertTrue(shown.sparrows.isActive());
			ListView list = openSettings();

			// No frame is drawn between the click and the check on the game thread, so the scene
			// picks the value up without waiting for a frame.
			checkBox(row(list, "SHOWSPARR")).performClick();

			assertFalse(store().getBoolean("SHOWSPARR"));
			assertFalse(gl.run(() -> shown.sparrows.isActive()));

			// Auto scroll on, then its speed slider: on a portrait screen the camera starts to move.
			gl.resize(1080, 1920);
			// The row is fetched again after the click, so the slider is bound with the box on and
			// is shown.
			checkBox(row(list, "AUTOSCROLL")).performClick();
			// Progress 80 is stored as 0.8f.
			drag(seekBar(row(list, "AUTOSCROLL")), 80);

			assertTrue(store().getBoolean("AUTOSCROLL"));
			assertEquals(0.8f, store().getFloat("AUTOSCROLLVAL"), 1e-6f);
			// The camera's x is read on the game thread before and after 20 frames.
			float before = gl.run(() -> world.getEntityManager().getRootEntity().getCameraObject().transform.position.x);
			gl.frames(20);
			float after = gl.run(() -> world.getEntityManager().getRootEntity().getCameraObject().transform.position.x);
			assertNotEquals(before, after, 1e-4f);
		} finally {
			// stopWallpaper runs even when an assertion fails, so the executor does not outlive
			// the test.
			gl.stopWallpaper();
		}
	}

	@Test
	public void qualityDialogStoresTheChosenQuality() {
		// Quality 4 shows as the very-high radio button and quality 1 as the low one.
		store().put("QUALGENERAL", 4);
		ListView list = openSettings();

		// The QUALGENERALTAG row carries no checkbox; clicking it opens the quality dialog.
		click(list, "QUALGENERALTAG");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup group = dialog.findViewById(R.id.items_quality);
		assertEquals(R.id.radio_quality_very_high, group.getCheckedRadioButtonId());
		group.check(R.id.radio_quality_low);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted before the store is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, store().getInt("QUALGENERAL"));
		assertFalse(dialog.isShowing());

		// Reopened it shows the stored quality; Cancel keeps it.
		click(list, "QUALGENERALTAG");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		group = dialog.findViewById(R.id.items_quality);
		// The low button is checked because the store now holds 1.
		assertEquals(R.id.radio_quality_low, group.getCheckedRadioButtonId());
		group.check(R.id.radio_quality_medium);
		// Cancel closes the dialog without saving the radio change.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, store().getInt("QUALGENERAL"));
	}

	@Test
	public void creditsOpenAndWeatherAndMoonRowsOpenTheirScreens() {
		ListView list = openSettings();
		// The list's context is the settings activity, whose shadow records started intents.
		Activity settings = (Activity) list.getContext();

		click(list, "CREDITSTAG");
		Dialog credits = ShadowDialog.getLatestDialog();
		assertTrue(credits.isShowing());

		click(list, "WEATHEROPTTAG");
		// getNextStartedActivity removes the intent it returns, so each check sees only the latest
		// click.
		assertEquals(WeatherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(list, "MOONOPTTAG");
		assertEquals(MoonActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The other rows open nothing.
		click(list, "SHOWMIST");
		// Null means the checkbox row started nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void moonScreenShowsAndStoresItsSettings() {
		// A fresh screen shows the defaults: full size, both boxes off, north, phases, and the age
		// spinner hidden.
		MoonActivity moon = Robolectric.buildActivity(MoonActivity.class).setup().get();
		SeekBar size = moon.findViewById(R.id.moon_seek_scale);
		CheckBox alternate = moon.findViewById(R.id.moon_check_alternate_path);
		CheckBox dark = moon.findViewById(R.id.moon_check_dark_side);
		RadioGroup hemisphere = moon.findViewById(R.id.moon_radio_g_hemisphere);
		RadioGroup mode = moon.findViewById(R.id.moon_radio_g_update_mode);
		Spinner age = moon.findViewById(R.id.spinner);
		assertEquals(100, size.getProgress());
		assertFalse(alternate.isChecked());
		assertFalse(dark.isChecked());
		assertEquals(R.id.moon_radio_hemi_north, hemisphere.getCheckedRadioButtonId());
		assertEquals(R.id.moon_radio_mode_phases, mode.getCheckedRadioButtonId());
		assertEquals(View.GONE, age.getVisibility());

		// Progress 60 is stored as 0.6f.
		drag(size, 60);
		alternate.performClick();
		dark.performClick();
		((RadioButton) moon.findViewById(R.id.moon_radio_hemi_south)).performClick();
		((RadioButton) moon.findViewById(R.id.moon_radio_mode_manual)).performClick();
		// Choosing manual mode shows the age spinner.
		assertEquals(View.VISIBLE, age.getVisibility());
		// Position 5 is stored as 0.77f, as checked below.
		age.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0.6f, store().getFloat("MOONSIZZ"), 1e-6f);
		assertTrue(store().getBoolean("MOONALTERNATE"));
		assertTrue(store().getBoolean("MOONSHOWDARK"));
		// South is stored as 2.
		assertEquals(2, store().getInt("MOONHEMISPH"));
		assertFalse(store().getBoolean("MOONAUTOUPDATE"));
		assertEquals(0.77f, store().getFloat("MOONMANUALAGE"), 1e-6f);

		// Reopened, the screen shows what was stored.
		moon = Robolectric.buildActivity(MoonActivity.class).setup().get();
		// A new activity rebuilds every control from the store.
		assertEquals(60, ((SeekBar) moon.findViewById(R.id.moon_seek_scale)).getProgress());
		assertTrue(((CheckBox) moon.findViewById(R.id.moon_check_alternate_path)).isChecked());
		assertTrue(((CheckBox) moon.findViewById(R.id.moon_check_dark_side)).isChecked());
		assertEquals(R.id.moon_radio_hemi_south, ((RadioGroup) moon.findViewById(R.id.moon_radio_g_hemisphere)).getCheckedRadioButtonId());
		assertEquals(R.id.moon_radio_mode_manual, ((RadioGroup) moon.findViewById(R.id.moon_radio_g_update_mode)).getCheckedRadioButtonId());
		age = moon.findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, age.getVisibility());
		assertEquals(5, age.getSelectedItemPosition());
		assertEquals(0.77f, store().getFloat("MOONMANUALAGE"), 1e-6f);
	}

	@Test
	public void randomWeatherDisablesTheWeatherOptionsRow() {
		// With random weather off, the weather options row is enabled.
		store().put("AWEATHER", false);
		ListView list = openSettings();
		int options = position(list, "WEATHEROPTTAG");
		assertTrue(list.getAdapter().isEnabled(options));

		// Turning random weather on disables the options row at once.
		checkBox(row(list, "AWEATHER")).performClick();

		assertTrue(store().getBoolean("AWEATHER"));
		assertFalse(list.getAdapter().isEnabled(options));
		// and shows it greyed.
		TextView enabled = row(list, "AWEATHER").findViewById(R.id.list_item_name);
		TextView disabled = row(list, "WEATHEROPTTAG").findViewById(R.id.list_item_name);
		// The disabled row's text color differs from that of an enabled row.
		assertNotEquals(enabled.getCurrentTextColor(), disabled.getCurrentTextColor());
		// The next opening reads the stored choice and starts with the row disabled.
		list = openSettings();
		assertFalse(list.getAdapter().isEnabled(options));
		checkBox(row(list, "AWEATHER")).performClick();
		assertTrue(list.getAdapter().isEnabled(options));
	}

	/**
	 * Each row's keys and handler match what the store defaults under those keys (the keys the scene
	 * reads): a typo'd key or a slider row read as a checkbox would show and store the wrong thing.
	 */
	@Test
	public void everyRowParsesToAStoredKeyOfItsHandlersType() {
		// The raw preferences file is read, so the check does not depend on SettingsStore's own
		// type handling.
		Map<String, ?> stored = GameApplication.getContext().getSharedPreferences("usrpreff", Context.MODE_PRIVATE).getAll();
		SettingsAdapter adapter = (SettingsAdapter) openSettings().getAdapter();
		Set<String> tags = new HashSet<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			SettingsItem item = adapter.getItemAt(i);
			String row = item.name + " " + Arrays.toString(item.prefKeys);
			// Separators carry no keys, and NONE rows add their first key as a tag. A checkbox has
			// one Boolean key. Any other row must be SEEKBAR_CHECKBOX with a Boolean key and then
			// a Float key.
			if (item.type == ItemType.SEPARATOR) {
				assertNull(row, item.prefKeys);
			} else if (item.type == ItemType.NONE) {
				tags.add(item.prefKeys[0]);
			} else if (item.type == ItemType.CHECKBOX) {
				assertEquals(row, 1, item.prefKeys.length);
				assertEquals(row, "BOOLEAN", item.prefType.name());
				assertTrue(row, stored.get(item.prefKeys[0]) instanceof Boolean);
			} else {
				assertEquals(row, ItemType.SEEKBAR_CHECKBOX, item.type);
				assertEquals(row, "FLOAT_BOOLEAN", item.prefType.name());
				assertTrue(row, stored.get(item.prefKeys[0]) instanceof Boolean);
				assertTrue(row, stored.get(item.prefKeys[1]) instanceof Float);
			}
		}
		// Exactly these four rows carry no value; any other row would fail one of the typed checks
		// above.
		assertEquals(new HashSet<>(Arrays.asList("WEATHEROPTTAG", "MOONOPTTAG", "QUALGENERALTAG", "CREDITSTAG")), tags);
	}

	private static android.content.res.Resources getResources() {
		// The application context's resources, so no activity is needed to read string arrays.
		return GameApplication.getContext().getResources();
	}
}
