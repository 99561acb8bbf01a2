package app.scene.component;

import app.entity.Property;
import app.graphics.Sprite;
import app.scene.api.Updatable;

public final class BodyAdapter extends Property implements Updatable {

	private Sprite body;

	public BodyAdapter(Sprite mRenderable) {
		this.body = mRenderable;
	}

	/**
	 * Forwards each call to the wrapped sprite. The constructor stores the reference as given,
	 * without copying or a null check.
	 */
	public void setPosition(float x, float y) {
		body.setVolume(x, y);
	}

	public void setEnabled(boolean enabled) {
		body.setLooping(enabled);
	}

	public void reset() {
		body.play();
	}

	public void pause() {
		body.pause();
	}

	public boolean isPaused() {
		return body.isPlaying();
	}

}
