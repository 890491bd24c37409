package app.crawler;

import java.util.List;
import java.util.Map;

/**
 * The next step a processor hands a rule to.
 */
public interface ResultSink<T> {

	/**
	 * Processor takes the sink raw, so T is not checked there.
	 */
	void accept(T rule, List<T> row, List<List<T>> rows, Map<String, String> params);
}
