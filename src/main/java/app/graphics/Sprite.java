package app.graphics;

import app.asset.Asset;

/**
 * Drawable asset with size and visibility. dispose releases it.
 */
public abstract class Sprite extends Asset {
	public abstract void setSize(float w, float h);

	public abstract void setVisible(boolean visible);

	public abstract boolean isVisible();

	public abstract void draw();

	public abstract void dispose();
}
