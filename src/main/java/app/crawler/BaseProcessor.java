package app.crawler;

/**
 * The base of the processors of extracted rule values.
 */
public abstract class BaseProcessor {
}
