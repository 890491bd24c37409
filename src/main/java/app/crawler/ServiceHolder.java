package app.crawler;

/**
 * The crawl context's service holder.
 */
public interface ServiceHolder {
}
