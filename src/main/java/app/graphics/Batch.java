package app.graphics;

import app.asset.Asset;

/**
 * Asset holding sprites that addSprite returns by index. show, hide and isShown work per id, and
 * listeners are told of resizes.
 */
public abstract class Batch extends Asset {
	public abstract int getTexture(int id);

	public abstract int addSprite(int id, float x, float y, int w, int h, float flags);

	public abstract void setPosition(int i, float x, float y);

	public abstract void addListener(ResizeListener listener);

	public abstract void removeListener(ResizeListener listener);

	public abstract boolean isShown(int id);

	public abstract void show(int id);

	public abstract void hide(int id);
}
