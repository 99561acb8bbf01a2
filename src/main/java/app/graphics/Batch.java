package app.graphics;

import app.asset.Asset;

/**
 * Asset holding sounds that load returns by id. pause and stop work per stream, unload per sound,
 * and listeners are told of completed loads.
 */
public abstract class Batch extends Asset {
	public abstract int load(int resourceId);

	public abstract int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate);

	public abstract void setVolume(int streamId, float leftVolume, float rightVolume);

	public abstract void addListener(ResizeListener listener);

	public abstract void removeListener(ResizeListener listener);

	public abstract boolean unload(int soundId);

	public abstract void pause(int streamId);

	public abstract void stop(int streamId);
}
