package app.crawler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Prepares a fetched page for the XPath picker: its links, images, scripts and
 * forms point at absolute URLs, so that the page shows from this server.
 */
public final class HtmlRenderer {

	private HtmlRenderer() {
	}

	/**
	 * @param url
	 *            the URL the page came from, that its links resolve against
	 * @param base
	 *            the URL of the page's folder
	 */
	public static String render(String html, String charset, boolean jsEnabled, String url, String base) {
		Document doc = Jsoup.parse(html == null ? "" : html, url == null ? base : url);
		for (String attr : new String[] { "href", "src", "action" }) {
			for (Element e : doc.select("[" + attr + "]")) {
				String abs = e.absUrl(attr);
				if (!"".equals(abs)) {
					e.attr(attr, abs);
				}
			}
		}
		doc.outputSettings().charset(charset);
		return doc.outerHtml();
	}
}
