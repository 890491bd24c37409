/*
 * Turns a fetched page into rows of crawl rule values and works out whether a next page exists.
 * crawlPage and resolveNextLink both go through the private buildResult, which sorts rules into
 * head and body sets, builds a SpiderTask over the response, picks jsoup, content extraction or
 * raw source by rule type, and lets RuleParser fill the rows. crawlPage works on indexed rules,
 * while resolveNextLink works on next-page rules and writes the computed link into the request.
 * The remaining helpers post-process rows: merging by maxDepth, registering unique columns with
 * the context's dedup service, dropping duplicate rows and converting columns to DataBean objects.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.bean.DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class PaginationUtils {

	// 抓取单页
	public static final PagePosition crawlPage(List<CrawlRule> rules,List<List<CrawlRule>> result,
									  CrawlRequest2 request,FetchResponse response,Integer cursor,int pageNo,
									  String refer,int limit,boolean ignoreErrors) {
		// Indexed rules are used here, and request.isLoop() decides between repeated (paged)
		// parsing and a single pass.
		PagePosition position = buildResult(rules, result, request, response, cursor, pageNo, refer, limit, ignoreErrors, request.isLoop(), true);

		//返回-1时，尝试解析下一页链接
		if(position.getCurrent()==-1) {
			// A current of -1 means the head rules missed a required value; the next link is then
			// resolved into a fresh list so its rows never reach the caller's result.
			if(result!=null && !result.isEmpty())
				resolveNextLink(rules, new ArrayList<List<CrawlRule>>(), request, response, refer);
		}
		return position;
	}
	
	//适用于下一页
	public static final void resolveNextLink(List<CrawlRule> rules,List<List<CrawlRule>> result,
									  CrawlRequest2 request,FetchResponse response,
									  String refer) {
		//预设为无下一页
		request.setNextLink(null);
		
		// Runs a single pass of the next-page rules at cursor 0 and page 1 with errors ignored, so
		// result gets at most one row.
		buildResult(rules,result,request,response,0,1,refer,0, true, false, false);
		if(result==null || result.isEmpty()) 
			return;
		
		String nextLinkExpr=null,nextPageMaxTimes=null;
		List<CrawlRule> firstRow=result.get(0);
		// Only rowMode "2" rules with these reserved selectors count; a later match overwrites an
		// earlier one.
		for(CrawlRule rule:firstRow) {
			if("2".equals(rule.getRowMode()) && "SYS_VAR_NEXTLINKEXPRESS".equals(rule.getSelector()))
				nextLinkExpr=rule.getValue();
			else if("2".equals(rule.getRowMode()) && "SYS_VAR_NEXTPAGEMAXTIMES".equals(rule.getSelector()))
				nextPageMaxTimes=rule.getValue();
		}
		
		// maxTimes of 0 means no cap on pages; a non-numeric cap makes parseInt throw
		// NumberFormatException.
		int maxTimes=0,pageCount=request.getPageCount();
		if(nextPageMaxTimes!=null && !"".equals(nextPageMaxTimes)) {
			maxTimes=Integer.parseInt(nextPageMaxTimes);
		}
		
		//如果大于设置的最大值，则不进行下一页
		if(nextLinkExpr==null || "".equals(nextLinkExpr) || (maxTimes!=0 && pageCount>=maxTimes))
			return;
		
		//解析${page(1,2)}
		Matcher m=Pattern.compile("\\$\\{page\\((\\d+)[,，\\ ]+(\\d+)([,，\\ ]+(\\d+))?\\)\\}").matcher(nextLinkExpr);
		//${page(1,2)}按页数递增；${page(1,2,10)}取1+2，超过10时无下一页
		if(m.find()) {
			// Worked example: ${page(1,2)} with pageCount 3 gives 1+3*2=7; ${page(1,2,6)} also
			// gives 7, which exceeds 6, so there is no next link.
			int base=Integer.parseInt(m.group(1)),inc=Integer.parseInt(m.group(2));
			if(m.group(3)==null) {
				base=base+pageCount*inc;
			} else {
				base=base+pageCount*inc;
				if(base>Integer.parseInt(m.group(4))) {
					request.setNextLink(null);
					return;
				}
			}
			StringBuffer sb=new StringBuffer();
			// Only the first placeholder is replaced, since find is called once before
			// appendReplacement and appendTail.
			m.appendReplacement(sb, String.valueOf(base));
			m.appendTail(sb);
			nextLinkExpr=sb.toString();
		}
		
		//不是有效的网址或仍含未解析的变量时置空
		if(!Pattern.compile("^https?\\S*$").matcher(nextLinkExpr).find()) 
			nextLinkExpr=null;
		else if(Pattern.compile("\\$\\{(.*?)\\}").matcher(nextLinkExpr).find()) 
			nextLinkExpr=null;
		
		// Stays null unless the link starts with http or https, has no whitespace and has no
		// ${...} left over.
		request.setNextLink(nextLinkExpr);
	}
	
	//重新组织tbody，融合nameIndex相同的行
	public static final List<List<CrawlRule>> mergeRowValues(List<List<CrawlRule>> rows) {
		// Keyed by column maxDepth, so columns that share a maxDepth across all rows fold into one
		// value.
		Map<Integer, String> tbody=new HashMap<>();
		for(List<CrawlRule> row:rows) {
			for(CrawlRule column:row) {
				String initValue;
				// The first value is stored as is; each later one is joined with a newline when
				// preProcess is empty.
				if(tbody.containsKey(column.getMaxDepth())) {
					initValue=tbody.get(column.getMaxDepth());
					String nextValue=column.getValue();
					String preProcess=column.getPreProcess();
					if(preProcess==null || "".equals(preProcess)) {
						initValue=initValue+"\n"+nextValue;
					} else {
						// With "C1; C2", values a and b become "a; b"; a lone C2 keeps only the
						// last value; a lone C1 leaves the value unchanged.
						Pattern p=Pattern.compile("(C1(.*?)C2)|(C1)|(C2)",Pattern.DOTALL);
						Matcher m=p.matcher(preProcess);
						if(m.find()) {
							String separator=m.group(2),lastOnly=m.group(4);
							if(separator!=null) {
								initValue=initValue+separator+nextValue;
							} else if(lastOnly!=null) {
								initValue=nextValue;
							}
						}
					}
				}
				else {
					initValue=column.getValue();
				}
				tbody.put(column.getMaxDepth(), initValue);
			}
		}
		List<List<CrawlRule>> mergedRows=new ArrayList<>();
		// Throws on an empty list; the merged values are written into the first row's own column
		// objects, and the other rows are dropped.
		List<CrawlRule> firstRow=rows.get(0);
		for(CrawlRule column:firstRow) {
			column.setValue(tbody.get(column.getMaxDepth()));
		}
		mergedRows.add(firstRow);
		return mergedRows;
	}
	
	//向请求的唯一列中插入值以用于重复校验
	public static final void registerUniqueRows(CrawlContext ctx,List<List<CrawlRule>> rows) {
		// Null or empty input does nothing; a row with two unique columns is registered twice.
		if(rows!=null && !rows.isEmpty()) {
			for(List<CrawlRule> row:rows) {
				for(CrawlRule column:row) {
					if(column.isUniqueColumn()) {
						ctx.getDedupService().register(column, row);
					}
				}
			}
		}
	}
	
	// 转换为DataBean，跳过隐藏列
	public static List<DataBean> toDataBeans(List<CrawlRule> columns) {
		List<DataBean> dataBeans=new ArrayList<DataBean>();
		for(CrawlRule column:columns) {
			// Hidden columns are skipped; index comes from maxDepth and name from the selector.
			if(column.isHidden())
				continue;
			DataBean bean=new DataBean();
			bean.setIndex(column.getMaxDepth());
			bean.setName(column.getSelector());
			bean.setValue(column.getValue());
			bean.setUnique(column.getUnique());
			dataBeans.add(bean);
		}
		return dataBeans;
	}

	// 去除重复的行，保留先出现的
	public static List<List<CrawlRule>> removeDuplicates(List<List<CrawlRule>> rows) {
		Map<String, List<CrawlRule>> unique = new LinkedHashMap<String, List<CrawlRule>>();
		for (List<CrawlRule> row : rows) {
			// Hidden columns are left out of the key, so rows that differ only there count as
			// duplicates; the LinkedHashMap keeps first-seen order.
			String key = JsonUtil.toJson(toMap(row));
			if (!unique.containsKey(key))
				unique.put(key, row);
		}
		return new ArrayList<List<CrawlRule>>(unique.values());
	}

	// 转换为名称到值的映射，跳过隐藏列
	public static Map<String, Object> toMap(List<CrawlRule> columns) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (CrawlRule column : columns) {
			// A repeated selector keeps only the last value under that name.
			if (!column.isHidden())
				map.put(column.getSelector(), column.getValue());
		}
		return map;
	}

	/**
	 * Returns current as the task's next index and max as its page count, or current -1 when a
	 * head rule misses a required value.
	 */
	private static final PagePosition buildResult(List<CrawlRule> rules, 
			List<List<CrawlRule>> result, CrawlRequest2 request, 
			FetchResponse response, Integer cursor, Integer pageNo,
			String refer, int limit, boolean ignoreErrors, 
			boolean usesPagedMode, boolean usesIndexedRule) {
		PagePosition position = new PagePosition();

		// 分拣bodyRules和headRules
		List<CrawlRule> headRules = new ArrayList<>();
		List<CrawlRule> bodyRules = new ArrayList<>();
		boolean xpath=false,css=false,auto=false;
		// Auto type is only considered for indexed rules; next-page rules flag only xpath or css.
		if(usesIndexedRule) {
			for (CrawlRule rule : rules) {
				if (rule.isIndexedRule()) {
					if(rule.isXpathType())
						xpath=true;
					else if(rule.isCsspathType())
						css=true;
					else if(rule.isAutoType())
						auto=true;
					if (rule.isHeader())
						headRules.add(rule);
					else
						bodyRules.add(rule);
				}
			}
		} else {
			for (CrawlRule rule : rules) {
				if (rule.isNextPageRule()) {
					if (rule.isHeader())
						headRules.add(rule);
					else
						bodyRules.add(rule);
					if(rule.isXpathType())
						xpath=true;
					else if(rule.isCsspathType())
						css=true;
				}
			}
		}
		// 解析 构建任务
		SpiderTask task = new SpiderTask();
		task.setReferer(refer);
		task.setParentItem(null);
		task.setCurrentItem(null);
		task.setName(response.getContent());
		task.setOwner(request);
		task.setLastResponse(response);
		task.setIgnoreErrors(ignoreErrors);
		// 1.css或自动提取方式时用jsoup解析正文
		if(css || auto) {
			// When css is set the auto extraction is skipped, and the task name stays the raw
			// content.
			Document document = Jsoup.parse(response.getContent());
			if(css) {
				task.setDocument(new HtmlDocumentWrapper(document));
			} else {
				ContentExtractor.ExtractResult er=ContentExtractor.extract(document);
				task.setTitle(er.getTitle());
				task.setName(er.getHtml());
			}
		}
		
		// 2.是xpath方法的话才原文存储
		if(xpath)
			task.setHtmlSource(new HtmlSource(response.getContent()));
		
		// 3.定义elementHolder传递数据
		List<CrawlRule> headRow=new ArrayList<>();
		// 4.先解析头部规则
		if (headRules != null && !headRules.isEmpty()) {
			// Head rules are parsed once at index 0, page 1, with the request's limit.
			RuleParser.parseSinglePass(task, headRow, headRules, 0, 1, request.getLimit());
			if(task.isRequiredMissing()) {
				position.setCurrent(-1);
				return position;
			}
		}
		task.setItems(headRow);
		// the body rules start from their own cursor, not where the head rules ended
		task.setNextIndex(cursor);
		// 5.提取body规则
		if (usesPagedMode) {
			// Paged mode may add many rows up to limit, while the single pass adds its row only
			// when no required value is missing.
			RuleParser.parseRepeatedly(task, result, bodyRules, cursor, pageNo, limit);
		} else {
			List<CrawlRule> row = new ArrayList<>();
			RuleParser.parseSinglePass(task, row, bodyRules, cursor, pageNo, request.getLimit());
			if(!task.isRequiredMissing())
				result.add(row);
		}
		position.setCurrent(task.getNextIndex());
		position.setMax(task.getPageCount());
		return position;
	}

}
