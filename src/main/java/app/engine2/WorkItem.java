/*
 * One queued task: World.runPendingWork runs task and then sets done, which the poster can poll on
 * the item that postWork returned.
 */
package app.engine2;

public class WorkItem
{
	public Runnable task;
	public String label;
	public boolean done;

	public WorkItem(Runnable runnable, String name) {
		this.task = runnable;
		this.label = name;
		this.done = false;
	}

	@Override
	public String toString() {
		return "Work: "+label+" runnable:"+task+" finished: "+done;
	}
}
