package app.crawler;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A page's code, for XPath rules: parsed by jsoup into a DOM once, on first
 * use.
 */
public class HtmlSource implements ParsedPage {

	private final String html;
	/**
	 * Parsed on the first select and reused for every later expression.
	 */
	private org.w3c.dom.Document dom;

	public HtmlSource(String html) {
		this.html = html;
	}

	private NodeList select(String expression) {
		if (dom == null) {
			dom = new W3CDom().fromJsoup(Jsoup.parse(html));
		}
		// XPath objects are not thread-safe, so a new one is made for each call.
		XPath xpath = XPathFactory.newInstance().newXPath();
		try {
			return (NodeList) xpath.evaluate(expression, dom, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			// A malformed expression surfaces as IllegalArgumentException, carrying the XPath
			// text.
			throw new IllegalArgumentException("XPath " + expression + ": " + e.getMessage(), e);
		}
	}

	@Override
	public String evaluate(String expression, String selectType, String attr) {
		NodeList nodes = select(expression);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		// Attributes apply only to element nodes. On a text or attribute node the attr is ignored
		// and the node's text is returned.
		if (attr != null && !"".equals(attr) && node instanceof Element) {
			return ((Element) node).getAttribute(attr);
		} else if ("html".equalsIgnoreCase(selectType) || "outerHtml".equalsIgnoreCase(selectType)) {
			try {
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				t.setOutputProperty(OutputKeys.METHOD, "html");
				StringWriter out = new StringWriter();
				t.transform(new DOMSource(node), new StreamResult(out));
				return out.toString().trim();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// Text of the node and all its descendants, trimmed.
		return node.getTextContent().trim();
	}

	@Override
	public int countNodes(String expression) {
		return select(expression).getLength();
	}
}
