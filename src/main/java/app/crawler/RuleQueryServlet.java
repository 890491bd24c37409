/*
 * Serves a site's rule configuration as JSON for both GET and POST. handleRequest reads siteId and
 * an optional rulesVerId, asks the rules DAO in the shared crawl context to build the
 * configuration, and writes it out as UTF-8 JSON. Without a siteId the response is "{}".
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RuleQueryServlet extends HttpServlet {

	private CrawlContext crawlContext = AppConfig
			.getInstance().getCrawlContext();

	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		handleRequest(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		handleRequest(request, response);
	}

	private void handleRequest(HttpServletRequest request,
			HttpServletResponse response) {
		String json = "{}";

		if (request.getParameter("siteId") != null
				&& !"".equals(request.getParameter("siteId"))) {
			Long siteId = Long.valueOf(request.getParameter("siteId"));

			// When rulesVerId is absent or empty, null goes to the DAO.
			Long rulesVerId = null;
			if (request.getParameter("rulesVerId") != null
					&& !"".equals(request.getParameter("rulesVerId"))) {
				rulesVerId = Long.valueOf(request.getParameter("rulesVerId"));
			}
			// 获取模版数据
			json = crawlContext
					.getServiceHolder().getRulesDao()
							.buildRulesConfig(siteId, rulesVerId);
		}

		response.setContentType("application/json;charset=utf-8");
		response.setCharacterEncoding("UTF-8");
		try {
			response.getWriter().print(json);
			response.getWriter().close();
		} catch (IOException e) {
			// A write failure is only logged, and the response is left as far as it got.
			LogUtil.error("Failed to output site configuration!");
		}
	}
}
