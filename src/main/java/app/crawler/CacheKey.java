package app.crawler;

/** Names of the cache entries, counters and timestamps shared between the crawl services. */
public enum CacheKey {
	ERRS, FD, LCDATE, LCDATE2, LCS, LOGS, SPLC
}
