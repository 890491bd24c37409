/*
 * Fetches a page for rule preview and writes it back as HTML. The session's permissions are
 * checked first; on denial, a JSON body with code 401 and a message is written. Otherwise the
 * target URL is read, optionally as reversed Base64, and fetched through the rules DAO with or
 * without script support. The content is then rendered by HtmlRenderer against the final URL and
 * its directory.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;

public class RulesPreviewServlet extends HttpServlet{
	
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException{
		// Both verbs pass "POST", and serve never reads the method argument.
		serve(req,resp,"POST");
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException{
		serve(req,resp,"POST");
	}
	
	public void serve(HttpServletRequest req, HttpServletResponse resp,String method) throws IOException{
		CrawlContext container = AppConfig.getInstance().getCrawlContext();
		SessionStore securityService = container.getSessionStore();
		// The 401 appears only inside the JSON body; the HTTP status is left unchanged, and the
		// method returns before any fetch.
		if(!securityService.getPermissions().readXPathServlet()){
			Map<String,String> map = new HashMap<String,String>(2);
			map.put("code", "401");
			map.put("message", Messages.get("common.no.permissions"));
			resp.setCharacterEncoding("UTF-8");
			resp.setContentType("text/plain");
			resp.getWriter().write(JsonUtil.toJson(map));
			resp.getWriter().close();
			return;
		}
		try{
			// Read the target URL from the query string
			String base64 = req.getParameter("base64");
			String rawUrl = req.getParameter("u");
			String url=null;		
			if (rawUrl != null && !"".equals(rawUrl)){
				if("true".equals(base64)){
					// the URL arrives as reversed Base64
					byte[] bytes = rawUrl.getBytes(); 
					ArrayUtils.reverse(bytes);
					url = new String(Base64Util.decode(bytes));
				}else{
					url=rawUrl;
				}
			}
			
			// A missing, empty or non-http(s) URL ends the request with no body, though the
			// finally block still closes the writer.
			if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
				return;
			}

			boolean useScript = false;
			String js = req.getParameter("js");		//是否支持js
			if(js !=null && "true".equals(js)){
				useScript = true;
			}
			String siteIdParam =req.getParameter("siteId");
			Long  siteId = null;
			if(siteIdParam!=null&&!"".equals(siteIdParam)){
				// A non-numeric siteId throws NumberFormatException, which the catch block prints
				// as escaped text.
				siteId = Long.valueOf(siteIdParam);
			}
			CrawlResponse res = (CrawlResponse)container.getServiceHolder().getRulesDao().fetchUrlAsObject(siteId, url,useScript);
			// The URL reported by the response, not the requested one, supplies the base directory
			// used when rendering.
			String finalUrl = res.getUrl();		//首先取得最终的返回地址
			String base = UrlUtils.extractHttpDirectory(finalUrl);
						
			resp.setContentType("text/html");
			// Falls back to UTF-8 when the response carries no charset.
			String charset = "UTF-8";
			if(res.getCharset()!=null && !"".equals(res.getCharset())){
				charset = res.getCharset();
			}
			resp.setCharacterEncoding(charset);
			String content = HtmlRenderer.render(res.getContent(),charset,res.isJsEnabled(),finalUrl,base);
			resp.getWriter().print(content);
		}catch (Exception e) {
			// Any error is written into the same response as HTML-escaped exception text.
			resp.getWriter().print(StringEscapeUtils.escapeHtml(e.toString()));
		}finally{
			resp.getWriter().close();
		}
	}

}
