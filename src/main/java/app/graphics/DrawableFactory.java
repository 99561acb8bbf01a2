/*
 * Creates a Sprite for a sound resource id by delegating to MediaPlayerSound.createFromResource.
 */
package app.graphics;

import app.audio.MediaPlayerSound;

public class DrawableFactory {
	public static Sprite create(int sound) {
		return MediaPlayerSound.createFromResource(sound);
	}
}
