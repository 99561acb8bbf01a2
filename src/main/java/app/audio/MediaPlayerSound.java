package app.audio;

import app.application.GameApplication;
import app.graphics.Sprite;

import android.media.MediaPlayer;

/**
 * Wraps a {@link MediaPlayer} as a sound.
 */
public class MediaPlayerSound extends Sprite {
    /**
     * Sprite calls map onto playback: size sets left/right volume, visible sets looping, draw
     * starts and dispose pauses.
     */
    private MediaPlayer player;

    private MediaPlayerSound(MediaPlayer mp) {
        player = mp;
    }

    public static Sprite createFromResource(int resourceID) {
        MediaPlayer mp = MediaPlayer.create(GameApplication.getContext(), resourceID);
        return new MediaPlayerSound(mp);
    }

    @Override
    public void setSize(float w, float h) {
        player.setVolume(w, h);
    }

    @Override
    public void setVisible(boolean b) {
        player.setLooping(b);
    }

    @Override
    public boolean isVisible() {
        return player.isPlaying();
    }

    @Override
    public void draw() {
        player.start();
    }

    @Override
    public void dispose() {
        player.pause();
    }

    @Override
    public void freeNative() {
        player.release();
        // After release the player is null, so any further call on this sound throws
        // NullPointerException.
        player = null;
    }

    @Override
    public void unloadData() {
    }

}
