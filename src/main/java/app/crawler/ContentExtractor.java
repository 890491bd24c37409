/*
 * Picks the main content block out of an HTML page. parse and extract hand the body to scoreNode.
 * scoreNode walks the tree depth-first and scores each element from its text, its images and how
 * closely its text matches the title. It deletes elements that score zero from the document and
 * collects scored elements into a ten-slot array. findContentNodes then orders that array by score
 * and drops weak entries and nested duplicates. extract joins what remains into plain text and
 * attribute-stripped HTML.
 */
package app.crawler;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class ContentExtractor {

	/**
	 * Searched with find(), so any style value containing one of these fragments anywhere counts
	 * as hidden.
	 */
	private static final Pattern HIDDEN_PATTERN = Pattern.compile("hidden|display: ?none|font-size: ?small");
	/**
	 * Also matched with find(), so a tag name containing p, span or h plus digits anywhere in it
	 * is scored by its own text instead of being recursed into.
	 */
	private static final Pattern TEXT_TAG_PATTERN = Pattern.compile("p|span|h\\d+");
	/**
	 * Tags containing select score 0, so scoreNode removes them from the document.
	 */
	private static final Pattern SELECT_PATTERN = Pattern.compile("select");

	/**
	 * Demo entry point: fetches one sample page with its cookies, a browser User-Agent, 15 retries
	 * and a 60 second timeout, then prints the extracted title and HTML.
	 */
	public static void main(String[] args) throws IOException {
		String xiamp = "http://www.xiamp4.com/Html/GP23160.html";
		String weixin = "http://mp.weixin.qq.com/s?src=3&timestamp=1476416525&ver=1&signature=8NJ0pjLaDVZXv3xGNhzzVBdjahwpTvpG9Ugpxion2Uc38mDt1luWKCYDE9pjyT3DCdhDS6KcisBFDe8VZ07ov9TPX0JoqOqdRSXgso8pz4zCSpzRRvIdmBkZeLsIhz6HZmgiz-xsPrzsopJTyq6s5P2NAqJTGaT0Fp1A1JS9uKU=";
		String cjol = "http://www.cjol.com/jobs/job-9779513#source=101";
		String lagou = "http://www.lagou.com/jobs/2149102.html";
		String csdn = "http://geek.csdn.net/news/detail/106723";
		String encoding = "utf-8";
		
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");
		String charset = "";
		List cookies = CookieUtil.load(new URL(csdn), charset);
		HttpRequest request = new HttpRequest(CrawlerConfig.getDefault());
		request.setCharset(encoding);
		request.setUrl(csdn);
		request.setHeaders(headers);
		request.setCookies(cookies);
		request.setParams(params);
		request.setMaxRetry(15);
		request.setTimeout(60000);
		request.setProxy(Proxy.NO_PROXY);
		String html = HttpClient.execute(request).getContent();
		ContentExtractor contentExtractor = new ContentExtractor();
		ExtractResult result = contentExtractor.parse(html);
		System.out.println(result.getTitle());
		System.out.println(result.getHtml());
	}
	/**
	 * Mutates doc: scoring removes zero-score elements. For each kept node, every attribute except
	 * src and href is stripped from it and all its descendants before its text and outer HTML are
	 * appended in score order. Null slots left by filtering are skipped.
	 */
	public static ExtractResult extract(Document doc) {
		ContentExtractor contentExtractor = new ContentExtractor();
		// ExtractResult is an inner class, so it needs an enclosing instance to be created.
		ExtractResult result = contentExtractor.new ExtractResult();
		result.setTitle(doc.title().trim());
		ScoredNode[] topNodes = ContentExtractor.findContentNodes(result,doc);
		StringBuffer text = new StringBuffer();
		StringBuffer html = new StringBuffer();
		for (ScoredNode node : topNodes) {
			if (node != null) {
				Elements es = node.getElement().getAllElements();
				for (Element e : es) {
					Attributes attributes = e.attributes();
					for(Attribute attr : attributes) {
						if (!"src".equalsIgnoreCase(attr.getKey()) && !"href".equalsIgnoreCase(attr.getKey())) {
							e.removeAttr(attr.getKey());
						}
					}
				}
				text.append(node.getElement().text());
				html.append(node.getElement().outerHtml());
			} 
		}
		result.setText(text.toString());
		result.setHtml(html.toString());
		return result;
	}
	public ExtractResult parse(String html) {
		Document doc = Jsoup.parse(html);
		return ContentExtractor.extract(doc);
	}
	
	/**
	 * Keys are tree paths: the body is "1", its third child "1_2", that child's first child
	 * "1_2_0". So a key that starts with another key marks a descendant.
	 */
	public static  ScoredNode[] findContentNodes(ExtractResult result, Document doc) {
		ScoredNode[] topNodes = new ScoredNode[10];
		Element body = doc.body();
		ContentExtractor.scoreNode(result,"1", body, topNodes);
		
		
		// First sort by path key; Arrays.sort on objects is stable, so the score sort below keeps
		// equal-score nodes in key order.
		Arrays.sort(topNodes, new Comparator<Object>() {
			public int compareKey(ScoredNode o1, ScoredNode o2) {
				if (o1 == null || o2 == null) {
					return -1;
				}
				return o1.getKey().compareTo(o2.getKey());
			}
			@Override
			public int compare(Object o1, Object o2) {
				return compareKey((ScoredNode) o1, (ScoredNode) o2);
			}
		});

		for (ScoredNode node : topNodes) {
		}

		// 第二次排序,按分值排
		Arrays.sort(topNodes, new Comparator<Object>() {
			public int compareScore(ScoredNode o1, ScoredNode o2) {
				if (o1 == null || o2 == null) {
					return -1;
				}
				if (o1.getScore() == o2.getScore()) {
					return 0;
				} else if (o1.getScore() < o2.getScore()) {
					return 1;
				} else {
					return -1;
				}
			}
			@Override
			public int compare(Object o1, Object o2) {
				return compareScore((ScoredNode) o1, (ScoredNode) o2);
			}
		});

		// 过滤
		ContentExtractor.filterByScore(topNodes);
		
		return topNodes;
	}
	
	/**
	 * Returns the total score of node after scoring every child, and records node itself in
	 * topNodes. Text nodes score 1.1 per character and images 30 plus their title length. Text
	 * tags score their text length, select tags 0, and other elements their own recursive total.
	 */
	private static int scoreNode(ExtractResult result,String key, Element node, ScoredNode[] topNodes) {
		List<Node> nodes = node.childNodes();
		int count = 0, childrenWithScore = 0;
		int similar = 0;
		// max is cached and adjusted by hand because removing a child shifts the live childNodes
		// list.
		for (int i = 0, max = nodes.size(); i < max; i++) {
			Node child = nodes.get(i);

			int score = 0;
			String text = null;
			if (child instanceof TextNode) {
				text = ((TextNode) child).text().trim();
				if (text != null) {
					score = (int)(text.length() * 1.1);
				}
			} else if (child instanceof Element) {
				String tagName = ((Element) child).tagName();
				if (((Element) child).tagName().equalsIgnoreCase("img")) {
					text = ((Element) child).attr("title");
					if (text != null) {
						// 图片有属性为title的文本则获取文本
						score = text.length();
						text = null;
					}
					score += 30;
					// count tallies only images and nested elements with a positive score; text
					// nodes and text tags do not raise it.
					count++;
				} else if (TEXT_TAG_PATTERN.matcher(tagName).find()) {
					text = ((Element) child).text().trim();
					if (text != null) {
						score = text.length();
					}
				} else if (SELECT_PATTERN.matcher(tagName).find()) {
					score = 0;
				} else {
					score = scoreNode(result,  key + "_" + i, (Element) child, topNodes);
					if (score > 0) {
						count++;
					}
				}
				
				// Only element children are removed here, so a text node scoring 0 stays. i and
				// max step back so the sibling that moved into slot i is not skipped.
				if (score == 0) {
					child.remove();
					i--;
					max--;
					continue;
				}
			}
			if (score > 0) {
				childrenWithScore += score;
				if (text != null) {
					// The boost applies to the running total, not just this child: with 200 so far
					// and a similarity of 10, the total becomes 220.
					int s = KeywordScorer.score(result.getTitle(), text);
					similar += s;
					childrenWithScore += (childrenWithScore*s) / 100;
				}
			}
		}

		if (childrenWithScore > 0) {
			// Averages over counted children and adds a bonus: a total of 300 with count 3 gives
			// 300/3 + 6 = 106. With count 0 or 1 the sum is kept as is.
			if (count > 1) {
				childrenWithScore = (childrenWithScore / count) + (2 * count);
			}
		}

		int totalScore = childrenWithScore + ContentExtractor.stylePenalty(node);

		// Marks the element with its path, count, score and similarity; extract later strips these
		// attributes from kept nodes.
		node.attr("_newcrawler_index", key);
		node.attr("_newcrawler_count", Integer.toString(count));
		node.attr("_newcrawler_score", Integer.toString(totalScore));
		node.attr("_newcrawler_total", Integer.toString(totalScore));
		node.attr("_newcrawler_similar", Integer.toString(similar));
		
		
		ScoredNode scoredNode = new ScoredNode(node, key, count, totalScore);
		scoredNode.setSimilar(similar);
		insertSorted(scoredNode, topNodes);

		return totalScore;
	}

	@SuppressWarnings("unused")
	private static int countNonWhitespace(String text) {
		int i = 0;
		for (int cpt = 0, max = text.length(); cpt < max; cpt++) {
			char c = text.charAt(cpt);
			if (c != '\n' && c != '\t' && c != '\r' && c != ' ') {
				i++;
			}
		}
		return i;
	}
	
	/**
	 * Returns -50 when the inline style matches HIDDEN_PATTERN, otherwise 0. scoreNode adds this
	 * to the element's total.
	 */
	private static int stylePenalty(Element e) {
		int score = 0;
		String style = e.attr("style");
		if (style != null && !style.isEmpty() && HIDDEN_PATTERN.matcher(style).find()) {
			score = -50;
		}
		return score;
	}

	/**
	 * Scans from the end for the last stored node scoring strictly higher, places node just after
	 * it and shifts later entries one slot down; the entry in the last slot falls off. If that
	 * higher node already sits in the last slot, node is discarded. If no stored node scores
	 * higher, node overwrites slot 0.
	 */
	private static void insertSorted(ScoredNode node, ScoredNode[] topNodes) {
		boolean found = false;
		boolean canInsert = true;

		int score = node.getScore();

		int max = topNodes.length;
		for (int i = max - 1; i >= 0; i--) {
			ScoredNode current = topNodes[i];
			if (current != null) {
				found = true;
				if (score < current.getScore()) {
					canInsert = false;

					// If we're at the end of the array, skip this step
					// and return, this is a lost cause (old number > new number!)
					if (i + 1 == max) {
						break;
					}

					ScoredNode previous = topNodes[i + 1];
					topNodes[i + 1] = node;

					for (int j = i + 2; j < max; j++) {
						ScoredNode before = topNodes[j];
						topNodes[j] = previous;
						previous = before;
					}

					break;
				}
			}
		}

		// If nothing was found, or no stored node scores higher,
		// it takes the first slot
		if (!found || canInsert) {
			topNodes[0] = node;
		}
	}

	/**
	 * Works on the score-sorted array and nulls out entries in place.
	 */
	private static void filterByScore(ScoredNode[] topNodes) {
		float total = 0;
		int count = 0;
		for (ScoredNode node : topNodes) {
			if (node != null) {
				total += node.getScore();
				count++;
			}
		}
		// Equals 100/count. With 4 nodes the cut-off is 25, so a node keeps its place only if it
		// holds at least 25 percent of the combined score.
		int avgScore = (int) (total/count/total*100);
		for (int i = 0, len=topNodes.length; i < len; i++) {
			ScoredNode node = topNodes[i];
			if (node != null) {
				// ratio is the node's percentage of the combined score, stored on the node before
				// the cut-off test.
				int ratio = (int) (node.getScore()/total*100);
				node.setRatio(ratio);
				if (ratio < avgScore) {
					topNodes[i] = null;
				}
			}
		}
		// Every surviving node nulls each other entry whose key starts with its own key. So when
		// an ancestor and its descendant both survive, only the ancestor is kept, whatever their
		// scores.
		for (int i = 0, len=topNodes.length; i < len; i++) {
			if (topNodes[i] != null) {
				for (int j=0; j<len; j++) {
					if (topNodes[j] != null) {
						if (topNodes[j].getKey().startsWith(topNodes[i].getKey())) {
							if (i != j) {
								topNodes[j] = null;
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Holds the extracted title, plain text and cleaned HTML; extract fills only those three.
	 */
	public class ExtractResult {
		
		private String title;
		private String text;
		private String summary;
		private String source;
		private String html;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getHtml() {
			return html;
		}
		public void setHtml(String html) {
			this.html = html;
		}
		
	}
}
