package app.audio;

import app.application.GameApplication;
import app.graphics.Batch;
import app.graphics.ResizeListener;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.LinkedList;
import java.util.List;

/**
 * Sound effects backed by a {@link SoundPool}.
 */
public class SoundPoolEngine extends Batch implements SoundPool.OnLoadCompleteListener {
    private SoundPool soundPool;
    /**
     * A raw list guarded by its own monitor. Only ResizeListener instances are added.
     */
    private List listeners = new LinkedList();

    /**
     * Create a sound pool to play sound effects.
     *
     * @see SoundPoolSound
     */
    private SoundPoolEngine(SoundPool soundPool) {
        this.soundPool = soundPool;
        this.soundPool.setOnLoadCompleteListener(this);
    }

    /**
     * Create a sound pool to play sound effects.
     *
     * @see SoundPoolSound
     */
    public static Batch create() {
        // Up to 10 streams play at once, on the music audio stream.
        SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        return new SoundPoolEngine(pool);
    }

    @Override
    public int load(int resource) {
        // Returns the sample id at once. Loading finishes later and is reported through
        // onLoadComplete.
        return soundPool.load(GameApplication.getContext(), resource, 1);
    }

    @Override
    public int play(int sound, float left, float right, int priority, int loop, float rate) {
        return soundPool.play(sound, left, right, priority, loop, rate);
    }

    public void release() {
        soundPool.release();
    }

    @Override
    public void setVolume(int stream, final float leftVolume, final float rightVolume) {
        soundPool.setVolume(stream, leftVolume, rightVolume);
    }

    @Override
    public void addListener(ResizeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ResizeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean unload(int sound) {
        // Unloads the sample and returns whether that succeeded.
        return soundPool.unload(sound);
    }

    @Override
    public void pause(int stream) {
        // pause pauses the stream; stop below stops it.
        soundPool.pause(stream);
    }

    @Override
    public void stop(int stream) {
        soundPool.stop(stream);
    }

    @Override
    public void freeNative() {
        release();
    }

    @Override
    public void unloadData() {
    }

    /**
     * When a sound is loaded, the registered listeners are notified of the status.
     *
     * @param pool - the pool that loaded the sound.
     * @param sampleId - the loaded sample.
     * @param status - the load status.
     */
    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        Object[] arrayLocal = null;
        synchronized (listeners) {
            // Listeners are copied under the lock, so callbacks run without holding it and may add
            // or remove listeners.
            arrayLocal = listeners.toArray();
        }
        if (arrayLocal == null || arrayLocal.length <= 0)
            return;
        for (int i = 0; i < arrayLocal.length; i++) {
            ResizeListener l = (ResizeListener) arrayLocal[i];
            // sampleId and status are passed on as they are; in SoundPool a status of
            // 0 means success.
            l.onLoadComplete(sampleId, status);
        }
    }
}
