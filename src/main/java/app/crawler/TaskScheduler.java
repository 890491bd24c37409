package app.crawler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The crawl context's task scheduler: runs each submitted {@link JobSchedule}
 * on its own worker thread, one after another.
 */
public class TaskScheduler {

	private final CrawlContext context;

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("task-scheduler"));

	public TaskScheduler(CrawlContext context) {
		this.context = context;
	}

	public Future<?> submit(final JobSchedule schedule) {
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					schedule.run(context);
				} catch (RuntimeException e) {
					LogUtil.logException(e);
				}
			}
		});
	}
}
