package app.crawler;

/**
 * Takes the messages of its queue one by one and handles them, for as long
 * as its thread runs.
 */
public abstract class TaskHandler implements Runnable {

	public abstract void handle(Request request);

	protected abstract RequestQueue getQueue();

	@Override
	public void run() {
		while (true) {
			Request request;
			try {
				request = getQueue().take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				handle(request);
			} catch (RuntimeException e) {
				LogUtil.error("Message not handled: " + e.getMessage(), e);
			} finally {
				getQueue().done(request);
			}
		}
	}
}
