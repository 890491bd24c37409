/*
 * Runs one crawl for a request. It gets the start page either by fetching the URL through the
 * context's fetcher or by wrapping supplied source text, and parses it with the request's first
 * rule list. It then keeps fetching the request's next URL while the request is paged and has a
 * next page. All pages feed one shared row list, and fetch and parse times add up on the response.
 * Afterwards the rows are reversed if asked, de-duplicated when paged, counted, capped, registered
 * and turned into maps, and cookies merged across pages are returned.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CrawlRunner implements Crawler {

	private CrawlContext appContext;
	
	public CrawlRunner(CrawlContext appContext) {
		this.appContext = appContext;
	}
	
	@Override
	public void crawl(CrawlRequest2 request, String url, String source,
			CrawlResponse response) throws IOException {
		Long siteId = request.getSiteId();
		
		// Stays null when source text is given, because cookies are gathered only from fetched
		// pages.
		List<HttpCookie> cookies = null;
		
		List<List<CrawlRule>> dataList = new ArrayList<List<CrawlRule>>();
		
		FetchResponse page =null;
		// With source text no fetch happens, so status code, headers, fetch time, charset and URL
		// stay unset on the response, and the url argument reaches parsing unchanged.
		if(source==null){
			if(url!=null && !"".equals(url)){
				long fetchTime = System.currentTimeMillis();
				page = appContext.getFetcher()
						.fetch(request,url,false,null,null);
				cookies = page.getCookies();
				response.setStatusCode(page.getStatusCode());
				response.setHeaders(page.getHeaders());
				fetchTime = (System.currentTimeMillis() - fetchTime);
				response.setFetchTime(fetchTime);
				
				response.setCharset(page.getCharset());
				response.setUrl(page.getUrl());
				
				// url is replaced by the URL the fetcher reports, so the first parse uses that
				// value rather than the one passed in.
				url = page.getUrl();
			}
		}else{
			page = new FetchResponse();
			page.setContent(source);
		}
		
		long parseTime = System.currentTimeMillis();
		// dataList is handed to every page's parse, so rows from all pages collect in one list.
		PaginationUtils.crawlPage(request.getRules().get(0), dataList, request, page, 0, 1, url, 
				request.getMaxSize(), false);
		parseTime = (System.currentTimeMillis() - parseTime);
		response.setParseTime(parseTime);
		
		//处理分页
		boolean interrupt=false;
		int count = 0;
		// The page count is stored on the request before the cap check, so the pass that breaks
		// records 21. At most 20 further pages are fetched.
		while( request.isPaged() && request.hasNextPage() ){
			count++;
			request.setPageCount(count);
			if(count>20){
				break;
			}
			if(appContext.isStopped()){
				interrupt=true;
				break;
			}
			
			long fetchTime = System.currentTimeMillis();

			try{
				page = appContext.getFetcher()
						.fetch(request,request.getNextUrl(),false,null,null);
				
				List<HttpCookie> pageCookies=page.getCookies();
				// Merging uses HttpCookie.equals, which matches on name, domain and path. A cookie
				// with the same identity replaces the earlier one and a new one is appended. When
				// cookies is still null, this page's list itself is adopted and later modified.
				if(pageCookies!=null && !pageCookies.isEmpty()){
					if(cookies==null){
						cookies=pageCookies;
					}else{
						for(HttpCookie obj : pageCookies){
							int index = cookies.indexOf(obj);
							if(index==-1){
								cookies.add(obj);
							}else{
								cookies.set(index, obj);
							}
						}
					}
				}
			}catch(IOException e){
				String exMsg = Messages.get("crawl.url.exception", request.getNextUrl())+", msg:"+e.getMessage();
				appContext.getLogService().recordLog(siteId, CacheKey.LOGS.name(), request.getNextUrl(), 
						LogCategory.DATA_CRAWL, LogLevel.FAILURE, exMsg);
				// The failure is logged against the site and the next URL and then rethrown, so
				// none of the rows parsed so far reach the response.
				throw e;
			}
 			
			fetchTime = (System.currentTimeMillis() - fetchTime);
			response.setFetchTime(response.getFetchTime()+fetchTime);
			
			if(page!=null && response!=null){
				response.setCharset(page.getCharset());
				response.setUrl(page.getUrl());
			}
			
			parseTime = System.currentTimeMillis();
			PaginationUtils.crawlPage(request.getRules().get(0), dataList, request, page, 0, 1, 
					request.getNextUrl(), request.getMaxSize(), false);
			parseTime = (System.currentTimeMillis() - parseTime);
			response.setParseTime(response.getParseTime()+parseTime);
		}
		
		if(cookies!=null && !cookies.isEmpty()){
			response.setCookies(
					CookieUtils.toBoList(cookies));
		}
		
		//倒序
		if(request.isReverse()){
			Collections.reverse(dataList);
		}
		
		if( request.isPaged() && !dataList.isEmpty() ){
			dataList = PaginationUtils.removeDuplicates(dataList);
		}
		// The total is taken before the cap, so it counts every row found. For example, 35 rows
		// with max size 20 gives a total of 35 and returns 20 rows; a max size of 0 means no cap.
		int totalCount = dataList.size();
		response.setTotalCount(totalCount);
		
		if(request.getMaxSize().intValue() != 0 && totalCount > request.getMaxSize().intValue()){
			dataList=dataList.subList(0, request.getMaxSize());
		}
		
		PaginationUtils.registerUniqueRows(appContext, dataList);
		
		response.setInterrupted(interrupt);
		
		List<Map<String,Object>> rows=new ArrayList<Map<String,Object>>();
		Map<String,Object> row=null;
		for(List<CrawlRule> ruleRow : dataList){
			row=PaginationUtils.toMap(ruleRow);
			rows.add(row);
		}
		response.setData(rows);
		
		if( (rows==null || rows.isEmpty()) 
			&& request.getGroup()!=null ){
			response.setMessage(
					Messages.get("crawl.data.label.return.null", request.getGroup()));
		}
		
		// Read after the loop, so the response carries the next URL the request holds at the end,
		// also after the 20-page cap or a stop.
		String nextUrl = request.getNextUrl();
		if(nextUrl!=null && !"".equals(nextUrl.trim())){
			response.setNextUrl(nextUrl);
		}
	}

}
