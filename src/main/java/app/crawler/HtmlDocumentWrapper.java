package app.crawler;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A page parsed by jsoup, for CSS selector rules.
 */
public class HtmlDocumentWrapper implements ParsedPage {

	private final Document document;

	public HtmlDocumentWrapper(Document document) {
		this.document = document;
	}

	@Override
	public String evaluate(String expression, String selectType, String attr) {
		Elements elements = document.select(expression);
		// No match gives null, not an empty string.
		if (elements.isEmpty()) {
			return null;
		}
		Element e = elements.first();
		// A non-empty attr wins over selectType. A missing attribute gives jsoup's empty string.
		if (attr != null && !"".equals(attr)) {
			return e.attr(attr);
		} else if ("html".equalsIgnoreCase(selectType)) {
			return e.html();
		} else if ("outerHtml".equalsIgnoreCase(selectType)) {
			return e.outerHtml();
		}
		// Any other selectType, null included, gives the text of the first match only.
		return e.text();
	}

	@Override
	public int countNodes(String expression) {
		return document.select(expression).size();
	}
}
