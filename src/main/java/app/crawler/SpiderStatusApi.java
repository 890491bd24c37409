package app.crawler;

/**
 * A bot's _ah/remote/API202: its status.
 */
public interface SpiderStatusApi {

	String getStatus();
}
