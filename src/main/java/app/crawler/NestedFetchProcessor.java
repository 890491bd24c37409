/*
 * Acts as a processor step that, for rules marked Ajax, fetches a sub-page whose URL appears in
 * the rule's value and puts the fetched content back into that value. process casts its parameter
 * to CrawlRule and hands off to fetchNestedResources. That method reuses the parent's session with
 * a Referer header and calls the context's fetcher. When autoLoad is set, it reduces the page to
 * its extracted text, with href/src links made absolute by rewriteResourceLinks. The rule is then
 * passed on to the sink whatever happened, and printSystemTime stands apart as a helper that
 * formats the current time from a ${SYSTEM-TIME(...)} placeholder.
 */
package app.crawler;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evsaro.crawler.bean.CrawlRule;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 处理父资源链接下的子资源
 *
 */
public final class NestedFetchProcessor extends BaseProcessor implements Processor {

    private CrawlContext crawlerContext;

    public NestedFetchProcessor(final CrawlContext context) {
        this.crawlerContext = context;
    }

    /**
     * 输出系统时间
     */
    public static void printSystemTime(String[] args) {
        // The pattern must span the whole trimmed string. Group 1 captures the date pattern inside
        // the parentheses, here "yyyy-MM-dd HH:mm:ss  " with its trailing spaces. The args
        // parameter is never read.
        Pattern systemTimePattern = Pattern.compile("^\\Q${SYSTEM-TIME(\\E(.*?)\\Q)}\\E$", Pattern.CASE_INSENSITIVE);
        String currentTime = " ${SYSTEM-TIME(yyyy-MM-dd HH:mm:ss  )} ";
        Matcher mSystemTime = systemTimePattern.matcher(currentTime.trim());
        if (mSystemTime.find()) {
            String pattern = mSystemTime.group(1);
            currentTime = DateFormatter.format(new Date(), pattern);
            // On a match the formatted time is printed here and again, trimmed, below, so it
            // appears twice. Without a match only the trimmed placeholder text is printed.
            System.out.println(currentTime);
        }
        System.out.println(currentTime.trim());
    }

    /**
     * 抓取嵌套子页面的内容, 用作抓取Ajax类型的规则值
     */
    @SuppressWarnings("unused")
    public final void fetchNestedResources(CrawlRule rule, List<CrawlRule> row, List<List<CrawlRule>> rows,
            Map<String, String> params, ResultSink<CrawlRule> sink) {
        if (rule.isAjax()) {
            String pageUrl = rule.getUrl();
            String subUrl = null;
            if (rule.getValue() != null && !"".equals(rule.getValue().trim())) {
                subUrl = rule.getValue().trim();
                Pattern p = Pattern.compile("https?://(\\S+)", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(subUrl);
                FetchResponse subResp = new FetchResponse();
                if (m.find()) {
                    String subUrlValue = m.group();
                    //设置Referer字段
                    SessionState session = rule.getSession();
                    // The session falls back from the rule's own to its request's, then to a new
                    // one. rule.getRequest() must be non-null, because its site is read below in
                    // every case.
                    if (session == null) {
                        session = rule.getRequest().getSession();
                    }
                    if (session == null) {
                        session = new SessionState();
                    }
                    if (session.getHeaders() == null) {
                        session.setHeaders(new HashMap<String, String>());
                    }
                    session.getHeaders().put("Referer", rule.getUrl());
                    CrawlRequest2 request = new CrawlRequest2();
                    request.setSession(session);
                    request.setSite(rule.getRequest().getSite());
                    try {
                        //注: 子请求会继承父链接的状态信息
                        subResp = crawlerContext.getFetcher().fetch(request, subUrlValue, true, null, null);
                        // The raw sub-page content replaces the URL first. With autoLoad it is
                        // then overwritten by the extracted text, and the value becomes null if
                        // the extractor yields no text.
                        rule.setValue(subResp.getContent());
                        if (subResp.getContent() != null && Boolean.TRUE.equals(rule.getAutoLoad())) {
                            Document parsedDoc = Jsoup.parse(subResp.getContent());
                            String content = ContentExtractor.extract(parsedDoc).getText();
                            if (content != null) {
                                content = rewriteResourceLinks(subResp.getUrl(), content, "(?:href|src)=[\"'](.*?)[\"']");
                            }
                            rule.setValue(content); //子页面也使用嵌套加载时, 获取子页面的内容
                        }
                    } catch (IOException ex) {
                        LogUtil.info("Nested fetch failure, parent url:" + pageUrl + ", sub url:" + subUrlValue + ", log:" + ex.toString());
                    } catch (IllegalArgumentException ex) {
                        LogUtil.info("Nested fetch failure, parent url:" + pageUrl + ", sub url:" + subUrlValue + ", log:" + ex.toString());
                    }
                }
            }
        }
        //调用下一个处理器
        sink.accept(rule, row, rows, params);
    }

    /**
     * 重写页面上的资源链接引用
     *
     * @param result  正文
     * @param regex   链接正则表达式
     */
    @SuppressWarnings("unchecked")
    private String rewriteResourceLinks(final String baseUrl, String result, String regex) {
        // Group 1 of the regex, selected by the index 1 passed below, is the link handed to the
        // callback. If the replacement throws, the text is logged and returned as it was, because
        // result is only reassigned on success.
        try {
            result = RegexReplacer.replaceMatches(regex, result, new RegexReplacer.ReplaceCallback() {

                @Override
                public String replace(String match, String link) {
                    // An empty link, or one the resolver turns into nothing, yields null instead
                    // of replacement text.
                    if (link == null || "".equals(link)) {
                        return null;
                    }
                    if (link.startsWith("javascript:") || link.startsWith("file:")) {
                        return link;
                    } else {
                        String url = UrlUtils.resolveAbsoluteUrl(baseUrl, link);
                        if (url == null || "".equals(url)) {
                            return null;
                        }
                        // \Q...\E quoting and quoteReplacement make characters such as ?, . or $
                        // in the old and new URL count literally. Only the first occurrence of the
                        // link inside the matched attribute is swapped.
                        return match.replaceFirst("\\Q" + link + "\\E", Matcher.quoteReplacement(url));
                    }
                }
            }, 1, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        } catch (Exception ex) {
            LogUtil.info("regex:" + regex + "\r\n content:" + result);
            ExceptionLogger.log(ex);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void process(Object parameter, List row, List rows, Map params, ResultSink sink) {
        // Any parameter that is not a CrawlRule fails here with ClassCastException.
        CrawlRule rule = (CrawlRule) parameter;
        fetchNestedResources(rule, row, rows, params, sink);
    }

}
