package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CrawlRunner implements CrawlTask {

	private CrawlContext appContext;
	
	public CrawlRunner(CrawlContext appContext) {
		this.appContext = appContext;
	}
	
	@Override
	public void crawl(CrawlRequest2 request, String fileCharset, String data,
			CrawlResponse ajaxResponse) throws IOException {
		Long siteId = request.getSiteId();
		
		List<HttpCookie> cookies = null;
		
		List<List<CrawlRule>> dataList = new ArrayList<List<CrawlRule>>();
		
		FetchResponse response =null;
		if(data==null){
			if(fileCharset!=null && !"".equals(fileCharset)){
				long responseHeaderTime = System.currentTimeMillis();
				response = appContext.getFetcher()
						.fetch(request,fileCharset,false,null,null);
				cookies = response.getCookies();
				ajaxResponse.setStatusCode(response.getStatusCode());
				ajaxResponse.setResponseHeaders(response.getResponseHeaders());
				responseHeaderTime = (System.currentTimeMillis() - responseHeaderTime);
				ajaxResponse.setResponseTime(responseHeaderTime);
				
				ajaxResponse.setCharset(response.getCharset());
				ajaxResponse.setUrl(response.getUrl());
				
				fileCharset = response.getUrl();
			}
		}else{
			response = new FetchResponse();
			response.setContent(data);
		}
		
		long lengthTime = System.currentTimeMillis();
		PaginationUtils.crawlPage(request.getRules().get(0), dataList, request, response, 0, 1, fileCharset, 
				request.getMaxCount(), false);
		lengthTime = (System.currentTimeMillis() - lengthTime);
		ajaxResponse.setParseTime(lengthTime);
		
		//处理分页
		boolean interrupt=false;
		int count = 0;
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
			
			long responseHeaderTime = System.currentTimeMillis();

			try{
				response = appContext.getFetcher()
						.fetch(request,request.getNextUrl(),false,null,null);
				
				List<HttpCookie> rCookies=response.getCookies();
				if(rCookies!=null && !rCookies.isEmpty()){
					if(cookies==null){
						cookies=rCookies;
					}else{
						for(HttpCookie obj : rCookies){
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
				throw e;
			}
 			
			responseHeaderTime = (System.currentTimeMillis() - responseHeaderTime);
			ajaxResponse.setResponseTime(ajaxResponse.getResponseTime()+responseHeaderTime);
			
			if(response!=null && ajaxResponse!=null){
				ajaxResponse.setCharset(response.getCharset());
				ajaxResponse.setUrl(response.getUrl());
			}
			
			lengthTime = System.currentTimeMillis();
			PaginationUtils.crawlPage(request.getRules().get(0), dataList, request, response, 0, 1, 
					request.getNextUrl(), request.getMaxCount(), false);
			lengthTime = (System.currentTimeMillis() - lengthTime);
			ajaxResponse.setParseTime(ajaxResponse.getParseTime()+lengthTime);
		}
		
		if(cookies!=null && !cookies.isEmpty()){
			ajaxResponse.setCookies(
					CookieUtils.toBoList(cookies));
		}
		
		//倒序
		if(request.isReverse()){
			Collections.reverse(dataList);
		}
		
		if( request.isPaged() && !dataList.isEmpty() ){
			dataList = PaginationUtils.removeDuplicates(dataList);
		}
		int totalCount = dataList.size();
		ajaxResponse.setTotalCount(totalCount);
		
		if(request.getMaxCount().intValue() != 0 && totalCount > request.getMaxCount().intValue()){
			dataList=dataList.subList(0, request.getMaxCount());
		}
		
		PaginationUtils.registerUniqueRows(appContext, dataList);
		
		ajaxResponse.setInterrupted(interrupt);
		
		List<Map<String,Object>> dataList2=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=null;
		for(List<CrawlRule> object : dataList){
			map=PaginationUtils.toMap(object);
			dataList2.add(map);
		}
		ajaxResponse.setData(dataList2);
		
		if( (dataList2==null || dataList2.isEmpty()) 
			&& request.getDataLabel()!=null ){
			ajaxResponse.setMessage(
					Messages.get("crawl.data.label.return.null", request.getDataLabel()));
		}
		
		String nextUrl = request.getNextUrl();
		if(nextUrl!=null && !"".equals(nextUrl.trim())){
			ajaxResponse.setNextUrl(nextUrl);
		}
	}

}
