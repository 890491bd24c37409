package app.crawler;

/**
 * The queues whose work runs in the background.
 */
public class TaskManager {

	private DeployQueue queue;

	/**
	 * @return the deploy queue
	 */
	public DeployQueue getQueue() {
		return queue;
	}

	public void setQueue(DeployQueue queue) {
		this.queue = queue;
	}
}
