/*
 * Holds the request state for the current thread: the servlet request and response, user name,
 * token, a count of setRequest calls and the last access time. getInstance gives each thread its
 * own object from one shared ThreadLocal. The cookie helpers and resolveLocalizedUrl read the
 * stored request, so setRequest must come before them. resolveLocalizedUrl turns a language choice
 * into a context-path URL such as /app/zh-cn/home.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request context
 * 
 */
public class RequestContext {

	private int refreshCount = 0;
	
	private long lastAccessTime = 0;

	private HttpServletRequest request;
	
    private HttpServletResponse response;
    
    private String userName;
	
	/**
	 * Request token
	 */
	private String token;

	/**
	 * Created lazily by getInstance and then shared by all threads, each of which sees its own
	 * value.
	 */
	private static ThreadLocal<RequestContext> instance;

	private RequestContext() {
	}

	/**
	 * The lock only covers creating the ThreadLocal, and get() builds a fresh context through
	 * initialValue the first time a thread asks.
	 */
	public static synchronized RequestContext getInstance() {
		if (instance == null) {
			instance = new ThreadLocal<RequestContext>() {
				@Override
				protected RequestContext initialValue() {
					return createInstance();
				}

				protected RequestContext createInstance() {
					return new RequestContext();
				}
			};

		}

		return (RequestContext) instance.get();
	}

	public void markAccessed(CrawlContext container) {
		// getElapsedSeconds measures from this timestamp, and until this runs it stays 0, so the
		// elapsed time counts from the epoch.
		this.lastAccessTime = System.currentTimeMillis();

	}

	/**
	 * Clear tokens
	 */
	public void clearToken() {
		this.token = null;
	}

	/**
	 * Get request token
	 * 
	 * @return token
	 */
	public String getToken() {
		return this.token;
	}

	/**
	 * Set the request token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isIdleLongerThan(int seconds) {
		long span = getElapsedSeconds();
		// The check is strictly greater and the seconds are truncated, so 10.9 s idle gives span
		// 10, and isIdleLongerThan(10) returns false.
		if (span > seconds) {
			return true;
		}

		return false;
	}

	public long getElapsedSeconds() {
		long now = System.currentTimeMillis();
		long span = (now - getLastAccessTime()) / 1000;
		return span;

	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
		// Every call adds one, including a repeat call with the same request.
		this.refreshCount++;
	}

	public int getRefreshCount() {
		return refreshCount;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}
	
	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNcUsername()	{
		// This needs the request to be set, because parseCookies returns null when there is none.
		Map<String,String> ncMap = parseCookies(request);
		return ncMap.get("NC_USERNAME");
	}
	
	public Map<String,String> getNcCookies(){
	    if(request==null){
	        return null;
	    }else{
	        Map<String,String> ncMap = new HashMap<String,String>();
	        Map<String,String> cookieMaps = parseCookies(request);
	        // All three keys are always present, with a null value for any cookie the request
	        // lacks.
	        ncMap.put("NC_USER", cookieMaps.get("NC_USER"));
	        ncMap.put("NC_AUTH", cookieMaps.get("NC_AUTH"));
	        ncMap.put("NC_LANG", cookieMaps.get("NC_LANG"));
	        return ncMap;
	    }
	}
	

	
	public String buildCookieHeader(){
		if(request==null){
			return null;
		}else{
			Map<String,String> cookieMaps = parseCookies(request);
			// A missing cookie becomes an empty value, so a request with only NC_USER=a yields
			// "NC_USER=a;NC_AUTH=;NC_LANG=;".
			String cookie = "NC_USER="+(cookieMaps.get("NC_USER")==null?"":cookieMaps.get("NC_USER"))+";";
			cookie += "NC_AUTH="+(cookieMaps.get("NC_AUTH")==null?"":cookieMaps.get("NC_AUTH"))+";";
			cookie += "NC_LANG="+(cookieMaps.get("NC_LANG")==null?"":cookieMaps.get("NC_LANG"))+";";
			return cookie;
		}
	}
	
	
	private Map<String,String> parseCookies(HttpServletRequest request){
		if(request==null){
			return null;
		}
		Cookie cookies[]=request.getCookies();
		Map<String,String> cookieMap =new HashMap<String,String>();
		if(cookies!=null){
			for(int i=0;i< cookies.length;i++){
				Cookie cookie = cookies[i];
				// If two cookies share a name, the later one in the array replaces the earlier.
				cookieMap.put(cookie.getName(), cookie.getValue());
			}
		}
		return cookieMap;
	}

	
	


	public String resolveLocalizedUrl(String lang, String url) 
	{
		// 先取lang, 否则用cookie中的lang, 再用request中的；不支持时使用默认语言环境
		String localString = lang;
		// A non-empty lang wins, then the first NC_LANG cookie, then the request's own locale.
		if (lang == null || "".equals(localString)) 
		{
			Cookie[] array = this.request.getCookies();
			if (array != null) 
			{
				for (int index = 0; index < array.length; index++) 
				{
					Cookie cookie = array[index];
					if (cookie.getName().equals("NC_LANG")) 
					{
						localString = cookie.getValue();
						break;
					}
				}
			}
		}
		if (localString == null || "".equals(localString)) 
		{
			localString = this.request.getLocale().toString();
		}
		// "zh_CN" gives language zh and country CN, while "en" or "en_US_x" keep only the language
		// because the country is taken only when there are exactly two parts.
		String[] array = localString.split("_");
		Locale locale = null;
		String lan = array[0];
		String con = "";
		if (array.length == 2) {
			con = array[1];
		}
		locale = new Locale(lan, con);
		// When the locale is not supported, the configured default replaces the parsed one,
		// country included.
		if (!LocaleSupport.isSupported(locale)) 
		{
			locale = LocaleConfig.defaultLocale;
		}
		String localeString = locale.getLanguage();
		if (locale.getCountry() != null && !"".equals(locale.getCountry())) {
			localeString = localeString + "-" + locale.getCountry();
		}
		localeString = localeString.toLowerCase();
		String context = this.request.getContextPath();
		// For zh_CN the path segment is "zh-cn", and url is appended as is, so context /app with
		// url /home gives /app/zh-cn/home.
		String path = context + "/" + localeString +   url;
		return path;
	}

}
