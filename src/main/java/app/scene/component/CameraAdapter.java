package app.scene.component;

import app.entity.Property;
import app.graphics.Animation;
import app.scene.api.Updatable;

/**
 * Forwards each call to the wrapped sound. isPaused reports whether that sound is
 * playing.
 */
public final class CameraAdapter extends Property implements Updatable {

	private Animation camera;

	public CameraAdapter(Animation mObject) {
		this.camera = mObject;
	}

	public void setPosition(float x, float y) {
		camera.setVolume(x, y);
	}

	public void setEnabled(boolean enabled) {
		camera.setLooping(enabled);
	}

	public void reset() {
		camera.play();
	}

	public void pause() {
		camera.stop();
	}

	public void resume() {
		camera.pause();
	}

	public boolean isPaused() {
		return camera.isPlaying();
	}

}
