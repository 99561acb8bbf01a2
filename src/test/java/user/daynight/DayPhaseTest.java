/*
 * Tests the day cycle at two levels. One is a running wallpaper on its GL thread, checked through
 * its scene objects, loaded textures and ambience media players. The other is DayPhaseResolver
 * alone, checked against time tables. DayPhaseResolver keeps its phase table in static state, so
 * sun times applied in one test would carry into the next without the @After reset, and the
 * USSUNSS setting decides whether applied sun times take effect. Two types named TimeOfDay meet
 * here: this package's enum of phases, and app.time.TimeOfDay, a clock time, always written out in
 * full.
 */
package user.daynight;

import android.media.MediaPlayer;

import app.application.GameApplication;
import app.engine2.World;
import app.entity.GameObject;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.wallpaper.GlThread;
import user.ambience.DayAmbience;
import user.ambience.DaySunsetAmbience;
import user.ambience.NightAmbience;
import user.ambience.NightAmbience2;
import user.ambience.SkyTextureIds;
import user.ambience.SunriseAmbience;
import user.ambience.SunriseStarAmbience;
import user.ambience.SunsetAmbience;
import user.ambience.SunsetStubAmbience;
import user.weather.WeatherState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scene through the day: the running wallpaper builds each phase's ambience with its textures
 * and sound, the primary location's sun times move the phases while sun sync is on, and the rules
 * of DayPhaseResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DayPhaseTest {

	/**
	 * Phase object tags in cycle order, from sunrise to night-to-sunrise; the scene should hold
	 * only one of them at a time.
	 */
	private static final String[] TAGS = {"tsunrise", "tsday", "tday", "tdsunset", "tsunset", "tsunsetnight", "tnight", "tnightsunrise"};
	/**
	 * Each scene set names a textureIds field on SkyTextureIds and an ambience_ sound asset.
	 */
	private static final String[] SETS = {"sunrise", "day", "sunset", "night"};

	private final SettingsStore settings = ModuleManager.getInstance().getModule(SettingsStore.class);

	@After
	public void builtInTimes() {
		// The phase table is static: zero sun times put the built-in one back for the next test.
		DayPhaseResolver.applySunTimes(new app.time.TimeOfDay(), new app.time.TimeOfDay(), 3);
	}

	/**
	 * One wallpaper goes through the eight phases: it starts at 07:55, and for each next time the
	 * clock is set and the wallpaper is hidden and shown again, which re-reads the clock at once.
	 */
	@Test
	public void wallpaperBuildsEachPhaseWithItsTexturesAndSound() throws Exception {
		// Sound is on at full volume, so the loops play and the volume of the set being blended in
		// can be measured.
		settings.put("SOUND", true);
		settings.put("SOUNDVAL", 1f);
		// The expected blend is the minutes into the transition over its span of 59 min 59 s. At
		// 07:55, the sunrise-to-day span has run since 07:30, giving 25 / 59.983.
		Object[][] phases = {
				// time, object tag, ambience, its set, the set it blends towards, expected blend
				{7, 55, "tsday", SunriseAmbience.class, "sunrise", "day", 25 / 59.983f},
				{12, 0, "tday", DayAmbience.class, "day", null, 0f},
				{17, 45, "tdsunset", DaySunsetAmbience.class, "day", "sunset", 15 / 59.983f},
				{19, 0, "tsunset", SunsetStubAmbience.class, "sunset", null, 0f},
				{20, 15, "tsunsetnight", SunsetAmbience.class, "sunset", "night", 45 / 59.983f},
				{2, 0, "tnight", NightAmbience.class, "night", null, 0f},
				{6, 0, "tnightsunrise", NightAmbience2.class, "night", "sunrise", 30 / 59.983f},
				{7, 0, "tsunrise", SunriseStarAmbience.class, "sunrise", null, 0f},
		};
		GlThread gl = null;
		for (Object[] phase : phases) {
			GlThread.localTime((Integer) phase[0], (Integer) phase[1]);
			if (gl == null) {
				gl = GlThread.startWallpaper();
			} else {
				// While hidden, every ambience loop must be silent.
				gl.engine().onVisibilityChanged(false);
				World hidden = gl.world();
				gl.run(() -> {
					for (String set : SETS) {
						assertFalse("hidden, the " + set + " loop is silent", player(hidden, set).isPlaying());
					}
					return null;
				});
				gl.engine().onVisibilityChanged(true);
			}
			String tag = (String) phase[2];
			World world = gl.world();
			GameObject ambience = gl.until(tag);
			assertNotNull(phase[0] + ":" + phase[1] + " builds " + tag, ambience);
			// one more frame, so that the scripts of an ambience built in the last one have run
			gl.frames(1);
			assertEquals(1, ambience.findProperties((Class) phase[3]).size());
			String own = (String) phase[4];
			String next = (String) phase[5];
			// These checks run on the GL thread, where the world's entities and assets live. Only
			// this phase's object may exist, only the textures of its own set and of the set it
			// blends towards may be loaded, and only those two loops may play.
			gl.run(() -> {
				for (String other : TAGS) {
					assertTrue(tag + " is alone, not " + other, other.equals(tag) || world.getEntityManager().findObject(other) == null);
				}
				Set loaded = world.getAssetManager().getLoaded();
				for (String set : SETS) {
					boolean used = set.equals(own) || set.equals(next);
					for (int id : textureIds(set)) {
						assertEquals(tag + " has the " + set + " textures: " + used, used, loaded.contains(String.valueOf(id)));
					}
					assertEquals(tag + " plays the " + set + " loop: " + used, used, player(world, set).isPlaying());
				}
				if (next != null) {
					// the next phase's loop fades in (this phase's loop also answers to the weather)
					assertEquals(tag + " blends towards " + next, (Float) phase[6], shadowOf(player(world, next)).getLeftVolume(), 0.01f);
				}
				return null;
			});
		}
		gl.stopWallpaper();
	}

	/**
	 * The primary location's stored sunrise 05:00 and sunset 21:30 make 06:15 a sunrise-to-day time
	 * while sun sync is on; switched off, the built-in times make it night-to-sunrise again.
	 */
	@Test
	public void primaryLocationSunTimesMoveThePhasesWhileSunSyncIsOn() throws Exception {
		// The state is written straight into storage, where the wallpaper reads it. With sunrise
		// at 05:00, the sunrise-to-day hour runs from 06:00:00 to 06:59:59, so 06:15 falls inside
		// it.
		WeatherState primary = new WeatherState();
		primary.sunriseTime = new app.time.TimeOfDay("05:00");
		primary.sunsetTime = new app.time.TimeOfDay("21:30");
		GameApplication.getPrefs().putObject("s,msxcd/.fs./sd", primary);
		settings.put("USSUNSS", true);
		GlThread.localTime(6, 15);
		GlThread gl = GlThread.startWallpaper();
		World world = gl.world();
		assertNotNull(gl.until("tsday"));
		// The span is in milliseconds from midnight: 6 × 3600000 up to 7 × 3600000 − 1000, one
		// second short of 07:00.
		assertArrayEquals(new int[] {6 * 3600000, 7 * 3600000 - 1000}, gl.run(() ->
				((DayPhaseResolver) world.getComponent(DayPhaseResolver.class)).resolve(TimeOfDay.SUNRISE_DAY)));

		// Turning sync off is picked up while the wallpaper runs: the scene moves to the
		// night-to-sunrise object, and the sunrise-to-day one is gone.
		settings.put("USSUNSS", false);
		assertNotNull("built-in times again", gl.until("tnightsunrise"));
		assertNull(gl.find(world, "tsday"));
		gl.stopWallpaper();
	}

	@Test
	public void builtInPhasesCoverTheDayWithTheirSceneSets() {
		DayPhaseResolver resolver = new DayPhaseResolver();
		// The built-in boundaries fall on the half hour: 05:30, 06:30, 07:30, 08:30, 17:30, 18:30,
		// 19:30 and 20:30. A transition phase has two scene names, its own set first and then the
		// set it blends into.
		Object[][] table = {
				{"00:00:00", TimeOfDay.NIGHT, "night"},
				{"05:29:59", TimeOfDay.NIGHT, "night"},
				{"05:30:00", TimeOfDay.NIGHT_SUNRISE, "night,sunrise"},
				{"06:29:59", TimeOfDay.NIGHT_SUNRISE, "night,sunrise"},
				{"06:30:00", TimeOfDay.SUNRISE, "sunrise"},
				{"07:29:59", TimeOfDay.SUNRISE, "sunrise"},
				{"07:30:00", TimeOfDay.SUNRISE_DAY, "sunrise,day"},
				{"08:30:00", TimeOfDay.DAY, "day"},
				{"17:29:59", TimeOfDay.DAY, "day"},
				{"17:30:00", TimeOfDay.DAY_SUNSET, "day,sunset"},
				{"18:30:00", TimeOfDay.SUNSET, "sunset"},
				{"19:30:00", TimeOfDay.SUNSET_NIGHT, "sunset,night"},
				{"20:29:59", TimeOfDay.SUNSET_NIGHT, "sunset,night"},
				{"20:30:00", TimeOfDay.NIGHT, "night"},
				{"23:59:59", TimeOfDay.NIGHT, "night"},
		};
		for (Object[] row : table) {
			app.time.TimeOfDay time = new app.time.TimeOfDay((String) row[0]);
			assertEquals((String) row[0], row[1], resolver.resolve(time));
			assertEquals((String) row[0], row[2], String.join(",", resolver.getSceneNames(time)));
		}
		// a transition's span, which DayNightBlend fades over
		assertArrayEquals(new int[] {7 * 3600000 + 1800000, 8 * 3600000 + 1799000}, resolver.resolve(TimeOfDay.SUNRISE_DAY));
		assertEveryPhaseFollowsTheLast(resolver);
	}

	@Test
	public void sunTimesMoveEveryBoundaryAndTheSunArc() {
		DayPhaseResolver resolver = new DayPhaseResolver();
		settings.put("USSUNSS", true);
		// Sunrise 05:00 starts the sunrise phase and sunset 21:30 starts night. Each transition
		// lasts an hour, so night-to-sunrise starts at 04:00 and sunrise-to-day ends at 07:00,
		// while day-to-sunset starts three hours before sunset, at 18:30.
		DayPhaseResolver.applySunTimes(new app.time.TimeOfDay("05:00"), new app.time.TimeOfDay("21:30"), 3);
		Object[][] table = {
				{"03:59:59", TimeOfDay.NIGHT},
				{"04:00:00", TimeOfDay.NIGHT_SUNRISE},
				{"05:00:00", TimeOfDay.SUNRISE},
				{"06:00:00", TimeOfDay.SUNRISE_DAY},
				{"07:00:00", TimeOfDay.DAY},
				{"18:29:59", TimeOfDay.DAY},
				{"18:30:00", TimeOfDay.DAY_SUNSET},
				{"19:30:00", TimeOfDay.SUNSET},
				{"20:30:00", TimeOfDay.SUNSET_NIGHT},
				{"21:29:59", TimeOfDay.SUNSET_NIGHT},
				{"21:30:00", TimeOfDay.NIGHT},
		};
		for (Object[] row : table) {
			assertEquals((String) row[0], row[1], resolver.resolve(new app.time.TimeOfDay((String) row[0])));
		}
		// DayNightTask takes the sun's arc from ranges 3 (sunrise) and 0 (sunset)
		TimeInterval[] ranges = resolver.getPhaseRanges();
		assertEquals(new app.time.TimeOfDay("05:00"), ranges[3].begin);
		assertEquals(new app.time.TimeOfDay("21:30"), ranges[0].begin);
		assertEveryPhaseFollowsTheLast(resolver);
	}

	/**
	 * Each case comes after synced times, so it also shows that the built-in times come back.
	 */
	@Test
	public void builtInTimesWhenSunSyncIsOffOrTheSunTimesCannotBeUsed() {
		DayPhaseResolver resolver = new DayPhaseResolver();
		// Every case is checked against the same four built-in boundaries.
		Object[][] cases = {
				// sun sync, sunrise, sunset
				{false, "05:00:00", "21:30:00"},
				{true, "00:00:00", "00:00:00"}, // the stored state before any weather came in
				{true, "00:30:00", "21:30:00"}, // no room for the night-to-sunrise hour
				{true, "01:00:00", "21:30:00"},
				{true, "10:00:00", "15:00:00"}, // no room for the five hours between
		};
		for (Object[] c : cases) {
			settings.put("USSUNSS", true);
			// Synced times are applied first, so each case has to undo them.
			DayPhaseResolver.applySunTimes(new app.time.TimeOfDay("05:00"), new app.time.TimeOfDay("21:30"), 3);
			settings.put("USSUNSS", c[0]);
			DayPhaseResolver.applySunTimes(new app.time.TimeOfDay((String) c[1]), new app.time.TimeOfDay((String) c[2]), 3);
			String name = Arrays.toString(c);
			assertEquals(name, TimeOfDay.NIGHT, resolver.resolve(new app.time.TimeOfDay("05:29:59")));
			assertEquals(name, TimeOfDay.SUNRISE, resolver.resolve(new app.time.TimeOfDay("06:30:00")));
			assertEquals(name, TimeOfDay.SUNSET_NIGHT, resolver.resolve(new app.time.TimeOfDay("20:29:59")));
			assertEquals(name, TimeOfDay.NIGHT, resolver.resolve(new app.time.TimeOfDay("20:30:00")));
		}
		// the tightest times that still fit are used
		settings.put("USSUNSS", true);
		// These times are just past the limits of the rejected cases. A sunrise after 01:00:00
		// leaves room for the hour before it, and a sunset 5 h 0 min 1 s after sunrise is more
		// than the five hours needed between them. Day then starts two hours after sunrise, at
		// 03:00:01, and lasts one second until day-to-sunset begins at 03:00:02.
		DayPhaseResolver.applySunTimes(new app.time.TimeOfDay("01:00:01"), new app.time.TimeOfDay("06:00:02"), 3);
		assertEquals(TimeOfDay.SUNRISE, resolver.resolve(new app.time.TimeOfDay("01:00:01")));
		assertEquals(TimeOfDay.DAY, resolver.resolve(new app.time.TimeOfDay("03:00:01")));
		assertEveryPhaseFollowsTheLast(resolver);
	}

	/**
	 * Second by second through the day, each phase is the one before or the next in the cycle, so
	 * the table has no gap and no phase is skipped.
	 */
	private static void assertEveryPhaseFollowsTheLast(DayPhaseResolver resolver) {
		// The cycle order is the declaration order of the first eight enum constants, and the
		// modulo below wraps from the last back to the first.
		TimeOfDay[] cycle = Arrays.copyOf(TimeOfDay.values(), 8); // without the closing ETimeOfDay
		// Starting from 23:59:59 compares the first second, midnight, with the end of the previous
		// day.
		TimeOfDay last = resolver.resolve(new app.time.TimeOfDay().setMillis(86399000));
		for (int second = 0; second < 86400; second++) {
			TimeOfDay phase = resolver.resolve(new app.time.TimeOfDay().setMillis(second * 1000));
			// Each second may keep the phase or move on by one, so a gap, a skipped phase or a
			// step backwards fails, and the message names the second and both phases.
			assertTrue(second + " s: " + last + " then " + phase, phase == last || phase == cycle[(last.ordinal() + 1) % cycle.length]);
			last = phase;
		}
	}

	private static int[] textureIds(String set) throws Exception {
		// The field is public and static, for example sunriseTextureIds, hence the null target.
		return (int[]) SkyTextureIds.class.getField(set + "TextureIds").get(null);
	}

	/** The media player behind an ambience loop. */
	private static MediaPlayer player(World world, String set) throws Exception {
		// The loop's sound asset is found as ambience_ plus the set name. Its private player field
		// is read by reflection so that the test can ask the MediaPlayer whether it plays and,
		// through its shadow, at what volume.
		Object sound = world.getAssetManager().find("ambience_" + set);
		Field player = sound.getClass().getDeclaredField("player");
		player.setAccessible(true);
		return (MediaPlayer) player.get(sound);
	}
}
