package user.sky.settings;

import app.module.ModuleManager;
import app.module.settings.SettingsListener;
import app.module.settings.SettingsStore;
import app.scene.component.BodyAdapter;
import app.scene.component.CameraAdapter;
import app.scene.component.ScriptBase;
import app.util.Log;

/**
 * Drives audio layers from the SOUND setting. nextAmbience may be null. ambience, wind and rain are
 * dereferenced without checks in setPlaying, and the thunders too when switching off.
 */
public class SoundController extends ScriptBase implements SettingsListener {

    private static final String SOUND_TAG = SoundController.class.getSimpleName().toUpperCase();

    /**
     * Whether audio is currently switched on
     */
    private boolean playing;

    public BodyAdapter ambience;

    public BodyAdapter nextAmbience;

    public CameraAdapter wind;
    
    public CameraAdapter rain;
    
    public CameraAdapter thunder1;
    
    public CameraAdapter thunder2;

    /**
     * Master audio volume
     */
    public float volume = 1f;

    private SettingsStore soundService;

    /**
     * Switching on resets the two ambience layers unless isPaused reports true. Switching off
     * always calls pause on both thunder layers.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playing) {
            if (!ambience.isPaused()) {
                ambience.reset();
            }
            if (nextAmbience != null && !nextAmbience.isPaused()) {
                nextAmbience.reset();
            }
        }
        else {
            if (ambience.isPaused()) {
                ambience.pause();
            }
            if (nextAmbience != null && nextAmbience.isPaused()) {
                nextAmbience.pause();
            }
            if (wind.isPaused()) {
                wind.resume();
            }
            if (rain.isPaused()) {
                rain.resume();
            }
            thunder1.pause();
            thunder2.pause();
        }
    }

    public void setAmbienceVolume(float volume) {
        // Layer volume is scaled by the master volume. Example: master 0.5 and layer 0.8 give 0.4
        // for both arguments.
        float result = this.volume * volume;
        ambience.setPosition(result, result);
    }

    
    public void setNextAmbienceVolume(float volume) {
        float result = this.volume * volume;
        nextAmbience.setPosition(result, result);
    }
    
    public void setWindVolume(float volume) {
        float result = this.volume * volume;
        wind.setPosition(result, result);
    }
    
    public void setRainVolume(float volume) {
        float result = this.volume * volume;
        rain.setPosition(result, result);
    }
    
    @Override public void onSettingChanged(String settingsChanged, Object newValue) {
        if ("SOUND".equals(settingsChanged)) {
            Log.debug(SOUND_TAG, "Sound key changed to: " + newValue);
        }
        try {
            volume = soundService.getFloat("SOUNDVAL");
            // Switches only for SOUND and only when time is neither paused nor stopped. A null
            // or non-Boolean value throws and is ignored.
            if ("SOUND".equals(settingsChanged) && !time.isPaused() && !time.isStopped()) {
                setPlaying((boolean) newValue);
            }
        } catch (RuntimeException re) {
            // ignored
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        // Registers as a listener here; onDestroy removes it, so these two calls must stay paired.
        soundService = (SettingsStore) ModuleManager.getInstance().getModule(SettingsStore.class);
        soundService.addListener(this);
        ambience.setEnabled(true);
        if (nextAmbience != null) {
            nextAmbience.setEnabled(true);
        }
        wind.setEnabled(true);
        rain.setEnabled(true);
        onEnable(); // apply the current sound setting
    }

    @Override public void onDestroy() {
        super.onDestroy();
        soundService.removeListener(this);
        // Layer calls here happen only if sound was on.
        if (playing) {
            ambience.pause();
            if (nextAmbience != null) {
                nextAmbience.pause();
            }
            if (wind != null) {
                wind.resume();
            }
            if (rain != null) {
                rain.resume();
            }
        }
    }

    @Override public void onDisable() {
        setPlaying(false); // switch all audio off
    }

    /**
     * If reading SOUND throws, the exception is ignored and playing keeps its previous value.
     */
    @Override public void onEnable() {
        try {
            volume = soundService.getFloat("SOUNDVAL");
            setPlaying(soundService.getBoolean("SOUND"));
        } catch (RuntimeException re) {
            // ignored
        }
    }

    /**
     * The play methods do nothing while sound is off.
     */
    public void playWind() {
        if (playing && !wind.isPaused()) {
            wind.reset();
        }
    }

    public void stopWind() {
        wind.resume();
    }
    
    public void playThunder1() {
        if (playing && !thunder1.isPaused()) {
            thunder1.reset();
        }
    }
    
    public void playThunder2() {
        if (playing && !thunder2.isPaused()) {
            thunder2.reset();
        }
    }

    public void playRain() {
        if (playing && !rain.isPaused()) {
            rain.reset();
        }
    }

    public void stopRain() {
        if (rain.isPaused()) {
            rain.resume();
        }
    }
}
