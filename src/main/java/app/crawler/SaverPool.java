package app.crawler;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands out the file download status savers of one class, each to one
 * download at a time.
 */
public class SaverPool {

	private final ConcurrentLinkedQueue<Object> idle = new ConcurrentLinkedQueue<Object>();
	private final CrawlContext context;
	private final Class<?> saverClass;

	/**
	 * @param saverClass
	 *            the savers' class, made with the context
	 */
	public SaverPool(CrawlContext context, Class<?> saverClass) {
		this.context = context;
		this.saverClass = saverClass;
	}

	/**
	 * @return an idle saver, or a new one
	 */
	public Object borrow() {
		Object saver = idle.poll();
		if (saver != null) {
			return saver;
		}
		try {
			return saverClass.getConstructor(CrawlContext.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void giveBack(Object saver) {
		idle.offer(saver);
	}
}
