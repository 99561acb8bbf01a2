package app.graphics;

import app.asset.Asset;

/**
 * Playable asset with volume and looping. pause stops it where it is.
 */
public abstract class Sprite extends Asset {
	public abstract void setVolume(float leftVolume, float rightVolume);

	public abstract void setLooping(boolean looping);

	public abstract boolean isPlaying();

	public abstract void play();

	public abstract void pause();
}
