/*
 * Applies an ordered list of CrawlRule extraction rules to a SpiderTask's fetched content and
 * collects filled-in copies of those rules. parseSinglePass and parseElements run one pass into
 * one result list. parseRepeatedly and parseLoop repeat passes, one row per pass, until the task's
 * next index is -1, the row limit is reached or 50000 pages pass. Within a pass, applyRules moves
 * a cursor through the source and keeps a selector-to-value map that fills placeholders in later
 * rules. resolveValue picks regex, XPath, CSS or start/end text extraction, and applySelector runs
 * a rule on text taken from a label, header or cookie. Each pass writes its cursor, page count and
 * required-missing flag back to the task, and parseLoop reads the cursor for the next pass.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class RuleParser extends RuleBase {

	/**
	 * Shared executor, built once at class load from the application's crawl context, and run on
	 * every rule copy after its value is extracted.
	 */
	private static RuleExecutor<CrawlRule> ruleExecutor = new DefaultRuleExecutor(AppConfig.getInstance().getCrawlContext());
	/**
	 * Default header list of sixteen index strings, "0" to "15", given to a rule copy when its
	 * source rule has no post-process list.
	 */
	private static final String[] DEFAULT_INDEXES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};

	/** 
	 * 解析一次
	 * */
	public static void parseSinglePass(SpiderTask task,
                                       List<CrawlRule> retList, List<CrawlRule> rules, int cursor, int pageNo,
                                       boolean limited) {
		// Depth is fixed at 1 here, but parseElements uses neither depth nor limited.
		parseElements(task, retList, rules, cursor, pageNo, 1, limited);
	}

	/**
	 * 开始解析一次
	 * */
	public static void parseElements(SpiderTask task,
                                     List<CrawlRule> retList, List<CrawlRule> rules, int cursor, int pageNo,
                                     int depth, boolean limited) {
		// Items already on the task go into the result first, so their values become placeholders
		// for the rules.
		if (task.getItems() != null && !task.getItems().isEmpty())
			retList.addAll(task.getItems());
		// In single-pass mode the executor receives a null row list.
		applyRules(task, null, retList, rules, cursor, pageNo);
	}

	/** 
	 * 解析多次
	 * */
	public static void parseRepeatedly(SpiderTask task,
                                       List<List<CrawlRule>> retMultiList, List<CrawlRule> rules, int cursor,
                                       int pageNo, int limit) {
		parseLoop(task, retMultiList, rules, cursor, pageNo, limit);
	}

	/**
	 * 开始解析多次
	 * */
	public static void parseLoop(SpiderTask task,
                                 List<List<CrawlRule>> retMultiList, List<CrawlRule> rules, int cursor,
                                 int pageNo, int limit) {
		// Counts only non-empty rows and compares them to limit; a limit of 0 means no cap.
		int rowCount = 0;
		// Auto-detect makes resolveValue count how many nodes a repeating XPath or CSS selector
		// matches.
		task.setAutoDetect(true);
		do {
			List<CrawlRule> retList = new ArrayList<CrawlRule>();

			retList.addAll(task.getItems());

			// The row is added before the rules run, so the executor can see it in retMultiList;
			// it is removed afterwards if it ends up empty.
			retMultiList.add(retList);

			applyRules(task, retMultiList, retList, rules, cursor, pageNo);

			// pageNo becomes each copy's depth, which resolveValue puts in place of [*] or
			// nth-of-type(*): with a start of 1, the first row reads node 1 and the second reads
			// node 2.
			pageNo++;
			task.setPageCount(pageNo);

			// applyRules stored the cursor for the next pass; -1 ends the loop.
			cursor = task.getNextIndex();
			// Hard stop: the next index is forced to -1 so that callers also see the end.
			if(pageNo>50000){
				task.setNextIndex(-1);
				LogUtil.warn("Parse too many times("+pageNo+")");
				return;
			}

			if (retList.isEmpty()) // 如果列表为空，删除此轮获取的数据
				retMultiList.remove(retList);

			else {
				task.setAutoDetect(true);
				// Example: with limit 3 the loop ends after the third non-empty row, even while
				// the cursor is still above -1.
				rowCount++;
			}
		} while (cursor > -1 && (limit == 0 || rowCount < limit));
	}

	/**
	 * 循环应用抽取规则
	 */
	private static void applyRules(SpiderTask task,
                                   List<List<CrawlRule>> retMultiList, List<CrawlRule> retList,
                                   List<CrawlRule> rules, int cursor, int pageNo) {
		// Cursor reached so far on each source named by a rule's encoding, so applySelector can go
		// on from where the last rule on that source stopped.
		Map<String, Integer> indexStatus = new HashMap<String, Integer>();

		// Placeholder map of selector to value: seeded from rows already in retList, updated after
		// each rule and read by ParamUtils.replacePlaceholders.
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (retList != null && !retList.isEmpty()) {
			for (CrawlRule r : retList) {
				paramsMap.put(r.getSelector(), r.getValue());
			}
		}
		// 添加标签，用于规则模版调用
		paramsMap.put("#DATAORIGIN_URL", task.getReferer());

		// 记录初始指针位置
		int startCursor = cursor;

		// 如果效验属性存在，不执行后续抓取
		boolean requiredMissing = false;

		// Stays true only while every kept copy has an empty value; if it is still true at the
		// end, the whole pass result is discarded.
		boolean emptyFlag = true;
		// 初始化列表类型
		boolean scrollable = false;
		// These carry the loop flags of the last page-reading rule into the next copy and decide
		// whether the cursor resets at the end.
		boolean followed = true;

		// 初始化标签URL
		String labelUrl = task.getReferer();
		// 当网页跳转时，改变标签URL
		if (task.getLastResponse() != null
				&& task.getLastResponse().getUrl() != null)
			labelUrl = task.getLastResponse().getUrl();

		/** 应用抓取规则 */
		for (CrawlRule r : rules) {

			/** 应用优化模版 */
			if (r.isTrimmed() && !r.isIgnoreEmpty()) {
				// Trimmed rules without ignoreEmpty only advance the cursor with the regex in
				// their default value; they add nothing to the result and are skipped once the
				// cursor is -1.
				if (cursor != -1) {

					applyRegexRule(task, r, cursor);
					// 更新指针
					cursor = task.getNextIndex();
				}

				continue; // 跳过解析
			}

			// Working on a copy leaves the shared rule list unchanged across passes and rows.
			CrawlRule c = r.copy();
			// 设置循环临时属性状态
			c.setScrollable(scrollable);
			c.setFollow(followed);

			c.setDepth(pageNo);
			c.setValue("");
			c.setUrl(task.getReferer());
			c.setSourceText(labelUrl);

			/** 是否为自动标签 */
			if (c.isAutoType()) {
				// For auto-type rules, maxRetry picks the source: 1 takes the task title, 2 takes
				// the task name, and any other value keeps "".
				Integer autoType = c.getMaxRetry();
				if (autoType.intValue() == 1)
					c.setValue(task.getTitle());
				else if (autoType.intValue() == 2)
					c.setValue(task.getName());

			} else if (c.isLabelType()) {
				// The label combination is a template filled from paramsMap; if it is empty, the
				// value stays "".
				String curValue = c.getLabelCombination();
				if (curValue == null || "".equals(curValue)) {
				} else {
					c.setValue(ParamUtils.replacePlaceholders(paramsMap, curValue));
				}
			} else if (c.isIgnoreEmpty()) {
				String curValue = "";
				// ignoreEmpty rules take their source text from a named origin instead of the
				// page: a placeholder, a response header, a cookie (its name matched ignoring
				// case), or by default the placeholder named by limit; encoding holds the key.
				if ("#DATAORIGIN_LABEL".equals(c.getLimit())) {
					curValue = paramsMap.get(c.getEncoding());
				} else if ("#DATAORIGIN_HEADER".equals(c.getLimit())) {
					curValue = task.getLastResponse().getHeaders()
							.get(c.getEncoding());
					c.setValue(curValue);
				} else if ("#DATAORIGIN_COOKIE".equals(c.getLimit())) {
					List<HttpCookie> cookies = task.getLastResponse()
							.getCookies();
					if (cookies != null) {
						for (HttpCookie cookie : cookies) {
							if (cookie.getName().equalsIgnoreCase(
									c.getEncoding())) {
								curValue = cookie.getValue();
								break;
							}
						}
					}
					c.setValue(curValue);
				} else {
					curValue = paramsMap.get(c.getLimit());
					c.setValue(curValue);
				}

				// Extracts from that text with the copy's own selector, using the per-source
				// cursor.
				applySelector(c, indexStatus, curValue, paramsMap);

				// A trimmed copy here has only moved its source cursor and is not added to the
				// result.
				if (c.isTrimmed()) {
					continue;
				}
			} else {
				// Optional rules always read from the pass's starting cursor; the others read at
				// the current cursor and advance it only when they found a non-empty value.
				if (c.isOptional() && startCursor != -1) {
					resolveValue(task, c, startCursor, paramsMap);
				} else if (cursor != -1) {
					resolveValue(task, c, cursor, paramsMap);

					if (c.getValue() != null
							&& !"".equals(c.getValue()))
						cursor = task.getNextIndex();
				}

				// 更新循环属性
				scrollable = c.isScrollable();
				followed = c.isFollow();
			}

			retList.add(c);

			// 设定父节点
			if (c.isAjax())
				c.setRequest(task.getOwner());

			// 向规则当前值标签赋值
			paramsMap.put("this", c.getValue());

			// Size before execution; entries past it were added by the executor and are put into
			// paramsMap below.
			int retSize = retList.size();
			// A post-process list such as "2,5" becomes the headers {"2","5"}.
			String[] headers = DEFAULT_INDEXES;
			if (r.getPostProcess() != null)
				headers = r.getPostProcess().split(",");
			c.setHeaders(headers);
			c.setIndex(0);
			// 替换内容主体
			ruleExecutor.execute(c, retList, retMultiList, paramsMap);
			// 效验次属性
			if (c.getValue() == null || "".equals(c.getValue().trim())) {
				// An empty required value marks the pass for clearing, and the first such selector
				// is recorded as the owner's group.
				if (c.isRequired()) {
					requiredMissing = true;
					if (task.getOwner().getGroup() == null)
						task.getOwner().setGroup(c.getSelector());
				}
			} else
				emptyFlag = false;

			paramsMap.put(c.getSelector(), c.getValue());
			// 当源规则解析过程中产生新规则时，将其添加至标签集合
			int newSize = retList.size();
			if (retSize < newSize) {
				for (int i = retSize; i < newSize; i++) {
					CrawlRule newRule = retList.get(i);
					paramsMap.put(newRule.getSelector(), newRule.getValue());
				}
			}
			// A unique rule leaves the row, its value becomes the task name, and the cursor
			// restarts at 0 so that later rules search from the start.
			if (c.isUnique()) {
				retList.remove(c);
				task.setName(c.getValue());
				cursor = 0;
			}
		}

		// The cursor is kept when nothing advanced, the list is scrollable and fewer nodes matched
		// than were detected, so the next pass can try the next node index.
		boolean isReset = true;
		if (startCursor == cursor && scrollable
				&& task.getMatchedCount() < task.getDetectedCount())
			isReset = false;

		// An all-empty pass is cleared and, unless the cursor is kept, ends the loop.
		if (emptyFlag) {
			// 清除待移除规则
			retList.clear();
			if (isReset)
				cursor = -1;
		} else if (startCursor == cursor) {
			// When the cursor did not move, a scrollable list whose nodes all lacked values
			// (followed still true) is cleared; a non-scrollable one stops.
			if (scrollable) {
				if (followed) {
					retList.clear();
					if (isReset)
						cursor = -1;
				}
			} else if (isReset)
				cursor = -1;

			if (requiredMissing)
				retList.clear();

		} else if (requiredMissing) {
			retList.clear();
		}

		// The task carries the pass state to parseLoop and the next pass.
		task.setPageCount(pageNo);
		// 更新指针索引
		task.setNextIndex(cursor);
		// 更新迭代开关
		task.setRequiredMissing(requiredMissing);
	}

	/**
	 * 应用选择器
	 */
	private static void applySelector(CrawlRule c,
                                      Map<String, Integer> indexStatus, String src,
                                      Map<String, String> paramsMap) {

		// Empty source text leaves the value set by the caller.
		if (src == null || "".equals(src))
			return;

		// A throwaway task holds the text as its name and, for CSS or XPath rules, as a parsed
		// document, with its next index starting at -1.
		SpiderTask task = new SpiderTask();
		task.setName(src);

		if (c.isCsspathType()) {
			Document doc = Jsoup.parse(src);

			task.setDocument(new HtmlDocumentWrapper(doc));

			task.setNextIndex(-1);

		} else if (c.isXpathType()) {

			task.setHtmlSource(new HtmlSource(src));

			task.setNextIndex(-1);
		}

		int cursor = 0;
		// Non-optional rules resume at the cursor stored for their encoding; optional ones always
		// start at 0.
		if (!c.isOptional() && indexStatus.containsKey(c.getEncoding()))
			cursor = indexStatus.get(c.getEncoding());

		// 如果指针为最后位置，跳过匹配
		if (cursor != -1) {

			if (c.isTrimmed()) {
				applyRegexRule(task, c, cursor);

				indexStatus.put(c.getEncoding(), task.getNextIndex());

				return;
			}
			// 多值标识
			if (c.isNullable()) {
				String joined = "";
				for (int i = 0; i < 100; i++) {

					resolveValue(task, c, cursor, paramsMap);

					if (task.getNextIndex() == -1) {
						// a CSS or XPath rule leaves no next index (-1): the value it took is its one value
						if (c.isCsspathType() || c.isXpathType())
							joined = c.getValue() == null ? "" : c.getValue();
						break;
					}

					cursor = task.getNextIndex();

					if (!"".equals(joined)) {
						if (c.getItemSelector() != null
								&& !"".equals(c.getItemSelector()))
							joined += c.getItemSelector();
						else
							joined += "\r\n";
					}
					joined += c.getValue();
				}
				c.setValue(joined);

				if (!c.isOptional())
					indexStatus.put(c.getEncoding(), cursor);

				return;
			}

			// 截取匹配
			resolveValue(task, c, cursor, paramsMap); // 抓取内容

			// Only a non-empty value moves the stored cursor for the source.
			if (c.getValue() == null || "".equals(c.getValue())) {
				if (c.isRequired())
					return;
			} else {
				if (!c.isOptional())
					indexStatus.put(c.getEncoding(), task.getNextIndex());
			}
		}
	}

	/**
	 * 应用正则匹配过滤优化
	 */
	private static void applyRegexRule(SpiderTask task, CrawlRule c, int cursor) {

		if (cursor < 0)
			return;

		String src = null;

		// Only the default value is used as the pattern; its line breaks are widened to match
		// CRLF, LF or CR, and any exception is only logged.
		if (c.getDefaultValue() != null && !"".equals(c.getDefaultValue()))
			src = c.getDefaultValue();
		if (src != null) {
			try {
				applyRegex(task,
						src.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"), cursor);
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
			}
		}
	}

	/**
	 * 获取值
	 */
	private static void resolveValue(SpiderTask task, CrawlRule c, int cursor,
                                     Map<String, String> paramsMap) {
		// A negative cursor means the source is used up, so the value becomes "".
		if (cursor < 0) {
			c.setValue("");
			return;
		}

		// level is the copy's depth, which is the page number set in applyRules.
		int level = c.getDepth();
		String curValue = null;
		// Priority: a regex in the default value first, then XPath, then CSS, then start/end text.
		if (c.getDefaultValue() != null && !"".equals(c.getDefaultValue())) {
			String src = c.getDefaultValue();
			// 转义标签处理
			src = ParamUtils.replacePlaceholders(paramsMap,
					src.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"));

			c.setValue(fetchValue(task, src, cursor));
		} else if (c.isXpathType()) {

			String src = c.getSelectExpress();
			if (src != null && !"".equals(src)) {

				if (task.getHtmlSource() != null) {

					boolean repeatedNode = false;
					// The first [*] becomes [level], so //ul/li[*]/a at level 3 reads
					// //ul/li[3]/a, and the copy is marked scrollable.
					if (src.indexOf("[*]") != -1) {
						src = src.replaceFirst("\\[\\*]", "[" + level
								+ "]");
						repeatedNode = true;
						c.setScrollable(true);
					}

					String value = task.getHtmlSource().evaluate(
                            src, c.getResultTemplate(), c.getTagName());

					c.setValue(value);

					// 自动探测XPATH重复数量
					if (repeatedNode) {
						// With auto-detect, nodes are counted on the path with every [*] removed,
						// and the largest count and its selector are kept on the task.
						if (task.isAutoDetect()) {
							// 如果判断节点数量
							String nodePath = c.getSelectExpress().replaceAll(
									"\\[\\*]", "");
							int detected = task.getHtmlSource().countNodes(
									nodePath);
							if (task.getDetectedCount() < detected) {
								task.setDetectedCount(detected);
								task.setDetectedSelector(c.getSelector());
							}
						}
						// A non-empty value clears follow; past level 1, each hit of the detected
						// selector adds to matchedCount, which applyRules compares with
						// detectedCount.
						if (value != null) {
							if (!value.equals(""))
								c.setFollow(false);

							if (c.getSelector().equals(task.getDetectedSelector()) && level > 1) {
								task.setMatchedCount(task.getMatchedCount() + 1);
							}
						}
					}
				}
			}
		} else if (c.isCsspathType()) {

			String src = c.getSelectExpress();
			if (src != null && !"".equals(src)) {
				if (task.getDocument() != null) {
					boolean repeatedNode = false;
					// Every ":nth-of-type(*)" becomes the level; each "|" alternative is
					// evaluated, and the non-empty results are joined with CRLF.
					if (src.indexOf(":nth-of-type(*)") != -1) {
						src = src.replaceAll(":nth-of-type\\(\\*\\)",
								":nth-of-type(" + level + ")");
						repeatedNode = true;
						c.setScrollable(true);
					}
					String value = null;
					for (String s : src.split("\\|")) {
						String m = task.getDocument().evaluate(s,
								c.getResultTemplate(), c.getTagName());
						if (m != null && !"".equals(m)) {
							if (value == null)
								value = m;
							else
								value += "\r\n" + m;
						}
					}
					c.setValue(value);
					// 匹配子节点数量
					if (repeatedNode) {
						// 自动探测子节点数量
						if (task.isAutoDetect()) {
							int detected = 0;
							for (String selector : src.split("\\|")) {
								// Removing every numeric nth-of-type counts the whole set, and the
								// largest count among the alternatives is taken.
								String s = selector.replaceAll(
										":nth-of-type\\(\\d+\\)", "");
								int count = task.getDocument().countNodes(
										s);
								if (count > detected)
									detected = count;
							}
							if (task.getDetectedCount() < detected) {
								task.setDetectedCount(detected);
								task.setDetectedSelector(c.getSelector());
							}
						}

						if (c.getValue() != null && !c.getValue().equals(""))
							c.setFollow(false);
						if (c.getSelector().equals(task.getDetectedSelector()) && level > 1) {
							task.setMatchedCount(task.getMatchedCount() + 1);
						}
					}
				}
			}
		} else {
			// 判断是否需要截取
			String startText = c.getStartText();
			String endText = c.getPrefix();
			// Start text and prefix are filled from placeholders, escaped for regex and widened
			// for newlines; with both present matchBetween is used, with one side matchFrom or
			// matchTo, and with neither the value is null.
			if (startText == null || "".equals(startText) || endText == null || "".equals(endText)) {
				if (startText != null && !"".equals(startText)) {
					// 截取单侧
					startText = StringUtil.escapeRegex(ParamUtils
							.replacePlaceholders(paramsMap, startText));
					curValue = matchFrom(task, cursor,
							startText.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"));
				} else if (endText != null && !"".equals(endText)) {
					// 截取单侧
					endText = StringUtil.escapeRegex(ParamUtils
							.replacePlaceholders(paramsMap, endText));
					curValue = matchTo(task, cursor,
							endText.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"));
				}
			} else {

				startText = StringUtil.escapeRegex(ParamUtils
						.replacePlaceholders(paramsMap, startText));
				endText = StringUtil.escapeRegex(ParamUtils
						.replacePlaceholders(paramsMap, endText));
				curValue = matchBetween(task, cursor,
						startText.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"),
						endText.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)"));
			}

			c.setValue(curValue);
		}
	}
}
