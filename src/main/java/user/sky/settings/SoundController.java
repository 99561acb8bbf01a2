/*
 * Switches audio layers on and off from the SOUND setting: ambience, wind, rain and two thunder
 * layers. Their volumes are scaled by the SOUNDVAL master volume. onCreate finds the
 * SettingsStore, registers as its listener, makes the four continuous layers loop and applies the
 * current settings through onEnable. The playing flag set by setPlaying gates the play methods, so
 * wind, rain and thunder can start only while sound is on.
 */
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

    /**
     * Looked up in onCreate; every method that reads settings needs onCreate to have run first.
     */
    private SettingsStore soundService;

    /**
     * Switching on plays the two ambience layers unless they are playing. Switching off
     * always stops both thunder layers.
     */
    private void setPlaying(boolean playing) {
        // The flag is set before any layer changes, so the play methods see the new state even if
        // a later call in this method throws.
        this.playing = playing;
        if (this.playing) {
            if (!ambience.isPlaying()) {
                ambience.play();
            }
            if (nextAmbience != null && !nextAmbience.isPlaying()) {
                nextAmbience.play();
            }
        }
        else {
            if (ambience.isPlaying()) {
                ambience.pause();
            }
            if (nextAmbience != null && nextAmbience.isPlaying()) {
                nextAmbience.pause();
            }
            if (wind.isPlaying()) {
                wind.pause();
            }
            if (rain.isPlaying()) {
                rain.pause();
            }
            thunder1.stop();
            thunder2.stop();
        }
    }

    public void setAmbienceVolume(float volume) {
        // The final volume is the master volume times the layer volume, applied to both channels:
        // a master of .5 and a layer of .8 give .4. Changing the master volume later does not
        // reach a layer until its setter is called again.
        float result = this.volume * volume;
        ambience.setVolume(result, result);
    }

    
    public void setNextAmbienceVolume(float volume) {
        float result = this.volume * volume;
        nextAmbience.setVolume(result, result);
    }
    
    public void setWindVolume(float volume) {
        float result = this.volume * volume;
        wind.setVolume(result, result);
    }
    
    public void setRainVolume(float volume) {
        float result = this.volume * volume;
        rain.setVolume(result, result);
    }
    
    @Override public void onSettingChanged(String settingsChanged, Object newValue) {
        if ("SOUND".equals(settingsChanged)) {
            Log.debug(SOUND_TAG, "Sound key changed to: " + newValue);
        }
        try {
            // Re-read on every setting change, not only for SOUND.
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
        soundService = (SettingsStore) ModuleManager.getInstance().getModule(SettingsStore.class);
        soundService.addListener(this);
        ambience.setLooping(true);
        if (nextAmbience != null) {
            nextAmbience.setLooping(true);
        }
        wind.setLooping(true);
        rain.setLooping(true);
        onEnable(); // apply the current sound setting
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregistering first means no later setting change reaches this object while its layers
        // are being paused.
        soundService.removeListener(this);
        // Pauses layers only if sound was on; the thunder layers are not touched here.
        if (playing) {
            ambience.pause();
            if (nextAmbience != null) {
                nextAmbience.pause();
            }
            if (wind != null) {
                wind.pause();
            }
            if (rain != null) {
                rain.pause();
            }
        }
    }

    @Override public void onDisable() {
        // Besides the ambience layers, this pauses wind and rain and stops both thunder layers, as
        // setPlaying(false) does.
        setPlaying(false); // switch all audio off
    }

    @Override public void onEnable() {
        try {
            volume = soundService.getFloat("SOUNDVAL");
            setPlaying(soundService.getBoolean("SOUND"));
        } catch (RuntimeException re) {
            // ignored
        }
    }

    public void playWind() {
        // Does nothing while sound is off or the layer is already playing, so repeated calls don't
        // restart it.
        if (playing && !wind.isPlaying()) {
            wind.play();
        }
    }

    public void stopWind() {
        // Pauses without checking playing or isPlaying, unlike stopRain.
        wind.pause();
    }
    
    public void playThunder1() {
        if (playing && !thunder1.isPlaying()) {
            thunder1.play();
        }
    }
    
    public void playThunder2() {
        if (playing && !thunder2.isPlaying()) {
            thunder2.play();
        }
    }

    public void playRain() {
        if (playing && !rain.isPlaying()) {
            rain.play();
        }
    }

    public void stopRain() {
        if (rain.isPlaying()) {
            rain.pause();
        }
    }
}
