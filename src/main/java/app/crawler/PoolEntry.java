package app.crawler;

/**
 * One bot of the crawler bot pool and its state.
 */
public class PoolEntry {
}
