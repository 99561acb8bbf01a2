package app.audio;

import app.application.GameApplication;
import app.graphics.Sprite;

import android.media.MediaPlayer;

/**
 * Wraps a {@link MediaPlayer} as a sound.
 */
public class MediaPlayerSound extends Sprite {
    /**
     * Each call maps onto the player: volume sets left/right volume, looping sets looping, play
     * starts and pause pauses.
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
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void play() {
        player.start();
    }

    @Override
    public void pause() {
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
