package app.crawler;

/**
 * The queues whose work runs in the background.
 */
public class TaskManager {

	/**
	 * Null until setDeployQueue is called; nothing here creates one.
	 */
	private DeployQueue deployQueue;

	/**
	 * @return the deploy queue
	 */
	public DeployQueue getDeployQueue() {
		return deployQueue;
	}

	public void setDeployQueue(DeployQueue deployQueue) {
		this.deployQueue = deployQueue;
	}
}
