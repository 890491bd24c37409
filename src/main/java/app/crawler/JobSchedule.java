package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * A job handed to the context's {@link TaskScheduler}, with its parameters.
 */
public class JobSchedule {

	/** The work of a scheduled job. */
	public interface Job {
		void run(CrawlContext context, Map<String, String> params);
	}

	private final Map<String, String> params = new HashMap<String, String>();

	private Job job;

	public void putParam(String name, String value) {
		params.put(name, value);
	}

	public void setJob(Job job) {
		this.job = job;
	}

	void run(CrawlContext context) {
		job.run(context, params);
	}
}
