/*
 * Forwards volume, looping, play, pause and isPlaying unchanged to the Sprite given at
 * construction. Every method dereferences it, so it must not be null.
 */
package app.scene.component;

import app.entity.Property;
import app.graphics.Sprite;
import app.scene.api.Updatable;

public final class BodyAdapter extends Property implements Updatable {

	private Sprite sound;

	public BodyAdapter(Sprite mRenderable) {
		this.sound = mRenderable;
	}

	public void setVolume(float x, float y) {
		sound.setVolume(x, y);
	}

	public void setLooping(boolean enabled) {
		sound.setLooping(enabled);
	}

	public void play() {
		sound.play();
	}

	public void pause() {
		sound.pause();
	}

	public boolean isPlaying() {
		return sound.isPlaying();
	}

}
