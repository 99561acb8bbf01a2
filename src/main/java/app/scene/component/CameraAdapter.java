package app.scene.component;

import app.entity.Property;
import app.graphics.Animation;
import app.scene.api.Updatable;

/**
 * Forwards each call to the wrapped sound. isPlaying reports whether that sound is
 * playing.
 */
public final class CameraAdapter extends Property implements Updatable {

	private Animation sound;

	public CameraAdapter(Animation mObject) {
		this.sound = mObject;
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

	public void stop() {
		sound.stop();
	}

	public void pause() {
		sound.pause();
	}

	public boolean isPlaying() {
		return sound.isPlaying();
	}

}
