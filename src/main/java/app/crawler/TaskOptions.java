package app.crawler;

/**
 * The options of a queued task.
 */
public class TaskOptions {
}
