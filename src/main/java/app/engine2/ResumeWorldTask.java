/*
 * Work item that World.resume posts to the game thread. It runs endFrameEntities, calling stop on
 * each active entity.
 */
package app.engine2;

class ResumeWorldTask implements Runnable
{
	final World world;

	ResumeWorldTask(World world) {
		this.world = world;
	}

	@Override
	public void run() {
		world.entityManager.endFrameEntities();
	}
}
