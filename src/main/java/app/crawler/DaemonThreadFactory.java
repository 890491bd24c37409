package app.crawler;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the named background threads of the program's workers, which don't
 * keep the JVM alive.
 */
public class DaemonThreadFactory implements ThreadFactory {

	private final String name;

	public DaemonThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, name);
		thread.setDaemon(true);
		return thread;
	}
}
