package app.graphics;

import app.asset.Asset;

/**
 * Asset advanced by update. isFinished and getFrameIndex report its progress.
 */
public abstract class Animation extends Asset {
	public abstract void update();

	public abstract void setLooping(boolean b);

	public abstract void setOffset(float xOffset, float yOffset);

	public abstract void stop();

	public abstract void reset();

	public abstract boolean isFinished();

	public abstract int getFrameIndex();
}
