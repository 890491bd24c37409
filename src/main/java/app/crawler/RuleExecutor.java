package app.crawler;

import java.util.List;
import java.util.Map;

/**
 * Works on a rule's extracted value after the parser found it.
 */
public interface RuleExecutor<T> {

	void execute(T rule, List<T> row, List<List<T>> rows, Map<String, String> params);
}
