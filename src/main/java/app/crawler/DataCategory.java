package app.crawler;

/** Kinds of data counted per site. */
public enum DataCategory {
	/**
	 * This is the only constant, so every per-site count is of this kind.
	 */
	FILES
}
