package app.graphics;

import app.asset.Asset;

/**
 * One sound started by play. isPlaying and getSoundId report its state.
 */
public abstract class Animation extends Asset {
	public abstract void play();

	public abstract void setLooping(boolean b);

	public abstract void setVolume(float leftVolume, float rightVolume);

	public abstract void stop();

	public abstract void pause();

	public abstract boolean isPlaying();

	public abstract int getSoundId();
}
