/*
 * Tracks one running routine for World: updateCoroutines adds frame time to elapsed and steps
 * routine once elapsed reaches duration.
 */
package app.engine2;

import app.entity.Property;

public class Coroutine
{
	public int elapsed;
	public int duration;
	public Property owner;
	public app.scene.api.coroutine.Coroutine routine;

	public Coroutine(Property owner, app.scene.api.coroutine.Coroutine routine) {
		this.owner = owner;
		this.routine = routine;
	}
}
