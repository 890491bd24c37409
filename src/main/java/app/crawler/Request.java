package app.crawler;

/**
 * A message that a {@link TaskHandler} takes from its queue.
 */
public abstract class Request {
}
