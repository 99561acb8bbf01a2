package app.audio;

import app.graphics.Animation;
import app.graphics.Batch;
import app.util.Log;

/**
 * Wrap the otherwise complicated soundpool api into a flexible class.
 */
public class SoundPoolSound extends Animation {
    /**
     * My TAG for logging and debugging.
     */
    private static final String TAG = SoundPoolSound.class.getSimpleName().toUpperCase();

    /**
     * The pool this sound was loaded into.
     */
    private Batch pool;

    /**
     * The sound id reference, as granted by the pool.
     */
    private int soundId;

    /**
     * The stream id returned when the sound was played; 0 if it was not played.
     */
    private int streamId;

    /**
     * Whether we called the soundPool play method once on the effect.
     */
    private boolean playing;

    /**
     * The left volume that is to be set on this sound.
     */
    private float leftVolume = 1.0f;

    /**
     * The right volume that is to be set on this sound.
     */
    private float rightVolume = 1.0f;

    /**
     * The number of times to loop the sound effect. 0 for not looping at all, or -1 for looping forever.
     */
    private int loop = 0;

    /**
     * Playback rate; 1 plays at normal speed.
     */
    private float rate = 1f;

    /**
     * Create a sound effect for the given pool and sound id.
     *
     * @param soundPool - the soundpool that handles this and all other sounds.
     * @param id - the sound id as granted by the pool.
     */
    public SoundPoolSound(Batch soundPool, int id) {
        pool = soundPool;
        soundId = id;
    }

    /**
     * Load the resource into the pool and return a sound for it.
     *
     * @param pool - the sound pool that supports this sound.
     * @param resourceId - the sound resource.
     */
    public static Animation create(Batch pool, int resourceId) {
        // load loads the resource into the pool. SoundPool loads asynchronously, so a play
        // issued before the load completes fails.
        int id = pool.load(resourceId);
        Animation sound = new SoundPoolSound(pool, id);
        return sound;
    }

    @Override
    public void play() {
        if (!playing) {
            // Plays once, at priority 1, with the stored volumes, loop and rate. A failed play
            // still sets playing, so there is no retry until stop or pause, and streamId stays 0.
            streamId = pool.play(soundId, leftVolume, rightVolume, 1/* priority */, loop, rate);
            playing = true;
            if (streamId == 0) {
                Log.warning(TAG, "Could not play sound!");
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Volumes are stored only once a stream exists. Before the first play they are dropped, so
        // that play uses 1.0 on both sides.
        if (streamId != 0) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            pool.setVolume(streamId, this.leftVolume, this.rightVolume);
        } else {
            Log.info(TAG, "Tried to set volume to sound that was not played!");
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Takes effect only on the next play; a stream that is already running keeps its loop
        // count.
        loop = looping ? -1 : 0;
    }

    @Override
    public void stop() {
        // Clearing playing lets the next play start a new stream.
        if (streamId != 0) {
            pool.stop(streamId);
            playing = false;
        } else {
            Log.info(TAG, "Tried to stop sound that was not played!");
        }
    }

    @Override
    public void pause() {
        // The stream is paused through pool.pause, but clearing playing makes the next play start
        // a new stream rather than resume this one.
        if (streamId != 0) {
            pool.pause(streamId);
            playing = false;
        } else {
            Log.info(TAG, "Tried to pause sound that was not played!");
        }
    }

    @Override
    public void freeNative() {
        unload();
    }

    @Override
    public void unloadData() {
    }

    @Override
    public boolean isPlaying() {
        // True while a play has been issued and not stopped or paused; it does not report whether
        // playback has ended.
        return playing;
    }

    @Override
    public int getSoundId() {
        return soundId;
    }

    /**
     * Unload this sound from the pool.
     */
    public void unload() {
        // unload on the pool unloads the sample id; streamId is left unchanged.
        pool.unload(soundId);
    }
}
