package app.crawler;

import java.util.List;
import java.util.Map;

/**
 * One step of the work on an extracted rule value.
 */
@SuppressWarnings("rawtypes")
public interface Processor {

	/**
	 * The arguments follow ResultSink.accept, plus the sink itself.
	 */
	void process(Object rule, List row, List rows, Map params, ResultSink sink);
}
