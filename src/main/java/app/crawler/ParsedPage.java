package app.crawler;

/**
 * A parsed page that selector expressions are evaluated on.
 */
public interface ParsedPage {

	/**
	 * @param selectType
	 *            "html" for the inner HTML, "outerHtml", else the text
	 * @param attr
	 *            the attribute to read, or empty
	 * @return the value of the first node the expression selects, or null
	 */
	String evaluate(String expression, String selectType, String attr);

	/**
	 * Counts every node the expression selects, where evaluate reads only the first.
	 */
	int countNodes(String expression);
}
