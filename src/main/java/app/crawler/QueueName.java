package app.crawler;

/** Names of the queues a site is given when it is created: R1 for crawling, R2 for deploying. */
public enum QueueName {
	/**
	 * Declaration order fixes the ordinals: R1 is 0, R2 is 1.
	 */
	R1, R2
}
