package user.sky.settings;

import app.module.ModuleManager;
import app.module.settings.SettingsListener;
import app.module.settings.SettingsStore;
import app.scene.component.BodyAdapter;
import app.scene.component.CameraAdapter;
import app.scene.component.ScriptBase;
import app.util.Log;

/**
 * Drives audio layers from the SOUND setting. layerTwo may be null. layerOne, three and four are
 * dereferenced without checks in setPlaying, and five and six too when switching off.
 */
public class SoundController extends ScriptBase implements SettingsListener {

    private static final String SOUND_TAG = SoundController.class.getSimpleName().toUpperCase();

    /**
     * Whether audio is currently switched on
     */
    private boolean playing;

    public BodyAdapter layerOne;

    public BodyAdapter layerTwo;

    public CameraAdapter layerThree;
    
    public CameraAdapter layerFour;
    
    public CameraAdapter layerFive;
    
    public CameraAdapter layerSix;

    /**
     * Master audio volume
     */
    public float volume = 1f;

    private SettingsStore soundService;

    /**
     * Switching on resets layers one and two unless isPaused reports true. Switching off always
     * calls pause on layers five and six.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playing) {
            if (!layerOne.isPaused()) {
                layerOne.reset();
            }
            if (layerTwo != null && !layerTwo.isPaused()) {
                layerTwo.reset();
            }
        }
        else {
            if (layerOne.isPaused()) {
                layerOne.pause();
            }
            if (layerTwo != null && layerTwo.isPaused()) {
                layerTwo.pause();
            }
            if (layerThree.isPaused()) {
                layerThree.resume();
            }
            if (layerFour.isPaused()) {
                layerFour.resume();
            }
            layerFive.pause();
            layerSix.pause();
        }
    }

    public void setLayerOneVolume(float volume) {
        // Layer volume is scaled by the master volume. Example: master 0.5 and layer 0.8 give 0.4
        // for both arguments.
        float result = this.volume * volume;
        layerOne.setPosition(result, result);
    }

    
    public void setLayerTwoVolume(float volume) {
        float result = this.volume * volume;
        layerTwo.setPosition(result, result);
    }
    
    public void setLayerThreeVolume(float volume) {
        float result = this.volume * volume;
        layerThree.setPosition(result, result);
    }
    
    public void setLayerFourVolume(float volume) {
        float result = this.volume * volume;
        layerFour.setPosition(result, result);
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
        layerOne.setEnabled(true);
        if (layerTwo != null) {
            layerTwo.setEnabled(true);
        }
        layerThree.setEnabled(true);
        layerFour.setEnabled(true);
        onEnable(); // apply the current sound setting
    }

    @Override public void onDestroy() {
        super.onDestroy();
        soundService.removeListener(this);
        // Layer calls here happen only if sound was on.
        if (playing) {
            layerOne.pause();
            if (layerTwo != null) {
                layerTwo.pause();
            }
            if (layerThree != null) {
                layerThree.resume();
            }
            if (layerFour != null) {
                layerFour.resume();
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
    public void playLayerThree() {
        if (playing && !layerThree.isPaused()) {
            layerThree.reset();
        }
    }

    public void stopLayerThree() {
        layerThree.resume();
    }
    
    public void playLayerFive() {
        if (playing && !layerFive.isPaused()) {
            layerFive.reset();
        }
    }
    
    public void playLayerSix() {
        if (playing && !layerSix.isPaused()) {
            layerSix.reset();
        }
    }

    public void playLayerFour() {
        if (playing && !layerFour.isPaused()) {
            layerFour.reset();
        }
    }

    public void stopLayerFour() {
        if (layerFour.isPaused()) {
            layerFour.resume();
        }
    }
}
