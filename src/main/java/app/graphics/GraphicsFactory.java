/*
 * Static factory whose createSoundPool returns a SoundPoolEngine as a Batch, and whose createSound
 * wraps a sound id within a Batch as an Animation.
 */
package app.graphics;

import app.audio.SoundPoolEngine;
import app.audio.SoundPoolSound;

public class GraphicsFactory {
	public static Animation createSound(Batch batch, int id) {
		return SoundPoolSound.create(batch, id);
	}

	public static Batch createSoundPool() {
		return SoundPoolEngine.create();
	}
}
