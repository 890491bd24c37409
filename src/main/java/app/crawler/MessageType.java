package app.crawler;

/** Kinds of the queued messages. */
public enum MessageType {
	CRAWL_DATA
}
