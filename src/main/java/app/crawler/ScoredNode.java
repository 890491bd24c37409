package app.crawler;

import org.jsoup.nodes.Element;

/**
 * A node of a page with the score of its text, for the content extractor.
 */
public class ScoredNode {

	private final Element element;
	private final String key;
	private final int count;
	private final int score;
	private int ratio;
	private int similar;

	public ScoredNode(Element element, String key, int count, int score) {
		this.element = element;
		this.key = key;
		this.count = count;
		this.score = score;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * @return the node's path of child indexes, "1_0_3"
	 */
	public String getKey() {
		return key;
	}

	public int getScore() {
		return score;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setSimilar(int similar) {
		this.similar = similar;
	}
}
