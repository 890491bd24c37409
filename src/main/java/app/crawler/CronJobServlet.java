/*
 * Accepts a POSTed crawl-job definition, saves it as a site through the rules DAO and replies with
 * the DAO's result as JSON. runCronJob reads every setting from request parameters. Delivery
 * settings (database, deploy target, image upload, RSS, message) go into a TransferRecord. Crawl
 * settings (seed URL, schedule, rules, JS rendering, plugin, size and intervals) go into a
 * JobRecord. When both siteId and rulesVerId are sent and the site service knows that siteId, the
 * site is updated; otherwise a new site is created. GET requests get only a fixed text reply.
 */
package app.crawler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提供远程启动新爬取任务的服务
 *
 */
public class CronJobServlet extends HttpServlet {

    /**
     * Resolved once from the AppConfig singleton when the servlet instance is built, then shared
     * by every request this instance serves.
     */
    private app.crawler.CrawlContext crawlerContext = app.crawler.AppConfig.getInstance().getCrawlContext();

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        runCronJob(request, response);
    }

    /**
     * GET never creates or updates anything; it always answers with the same plain message.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PrintWriter out = response.getWriter();
        out.print("Service Not Found.");
    }

    private void runCronJob(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String cronDate = request.getParameter("cronDate");
        String cronTime = request.getParameter("cronTime");
        String charset = request.getParameter("charset");
        String headers = request.getParameter("headers");

        String cronIdStr = request.getParameter("cronId");
        // Stays null when cronId is missing or empty. A non-numeric value makes Long.parseLong
        // throw NumberFormatException, which leaves runCronJob before anything is saved.
        Long cronId = null;
        if (cronIdStr != null && !"".equals(cronIdStr)) {
            cronId = Long.parseLong(cronIdStr);
        }
        String isJsStr = request.getParameter("isJs");
        boolean isJs = false;
        // Case-sensitive match: only the exact text "true" enables JS, so "TRUE" leaves isJs
        // false. pin2Sidebar and autoInterval below ignore case instead.
        if ("true".equals(isJsStr)) {
            isJs = true;
        }
        String pluginIdStr = request.getParameter("pluginId");
        Long pluginId = null;
        if (pluginIdStr != null && !"".equals(pluginIdStr)) {
            pluginId = Long.parseLong(pluginIdStr);
        }
        String rulesJson = request.getParameter("rulesJson");
        String webhooks = request.getParameter("webhooks");

        String deployName = request.getParameter("deployName");
        String deployUrl = request.getParameter("deployUrl");
        String deployParams = request.getParameter("deployParams");
        String isUploadImage = request.getParameter("isUploadImage");
        String imageLabels = request.getParameter("imageLabels");
        String message = request.getParameter("message");

        String dbType = request.getParameter("dbType");
        String dbHost = request.getParameter("dbHost");
        String dbPort = request.getParameter("dbPort");
        String dbName = request.getParameter("dbName");
        String dbUser = request.getParameter("dbUser");
        String dbPassword = request.getParameter("dbPassword");
        String dbCharset = request.getParameter("dbCharset");
        String httpRequestName = request.getParameter("httpRequestName");
        String export2RSS = request.getParameter("export2RSS");

        // Delivery settings are stored as the raw strings sent, without parsing or checks; any
        // parameter not sent stays null on the record.
        TransferRecord transfer = new TransferRecord();
        transfer.setDbCharset(dbCharset);
        transfer.setDbHost(dbHost);
        transfer.setDbName(dbName);
        transfer.setDbPassword(dbPassword);
        transfer.setDbPort(dbPort);
        transfer.setDbType(dbType);
        transfer.setDbUser(dbUser);
        transfer.setDeployName(deployName);
        transfer.setUrl(deployUrl);
        transfer.setParams(deployParams);
        transfer.setUploadImage(isUploadImage);
        transfer.setImageLabels(imageLabels);
        transfer.setRss(export2RSS);
        transfer.setMessage(message);
        transfer.setHttpRequestName(httpRequestName);

        boolean autoInterval = false;
        Integer interval = null;
        Integer intervalMin = null;
        Integer intervalMax = null;
        Boolean pin2Sidebar = null;

        // Unlike the other numeric settings, maxSize defaults to 0 rather than null when it is
        // absent or empty.
        Integer maxSize = 0;
        if (request.getParameter("maxSize") != null && !"".equals(request.getParameter("maxSize"))) {
            maxSize = Integer.valueOf(request.getParameter("maxSize"));
        }

        // Three states: null when the parameter is absent, true for any casing of "true", and
        // false for any other value such as "yes".
        if (request.getParameter("pin2Sidebar") != null) {
            pin2Sidebar = "true".equalsIgnoreCase(request.getParameter("pin2Sidebar")) ? true : false;
        }

        if (request.getParameter("autoInterval") != null) {
            autoInterval = "true".equalsIgnoreCase(request.getParameter("autoInterval"));
        }
        // Interval values are read only when autoInterval is on. With it off they stay null even
        // if the request carries them.
        if (autoInterval) {
            if (request.getParameter("interval") != null && !"".equals(request.getParameter("interval"))) {
                interval = Integer.valueOf(request.getParameter("interval"));
            }
            if (request.getParameter("intervalMin") != null && !"".equals(request.getParameter("intervalMin"))) {
                intervalMin = Integer.valueOf(request.getParameter("intervalMin"));
            }
            if (request.getParameter("intervalMax") != null && !"".equals(request.getParameter("intervalMax"))) {
                intervalMax = Integer.valueOf(request.getParameter("intervalMax"));
            }
        }

        String seedUrl = request.getParameter("url");

        boolean siteExists = false;
        Long siteId = null;
        Long rulesVerId = null;
        CrawlRulesDao crawlRulesDao = crawlerContext.getServiceHolder().getRulesDao();
        // Both ids must be non-empty before either is parsed; if only siteId is sent, both stay
        // null. When both are sent but existsById does not know the siteId, siteExists stays false
        // and a new site is created, with the parsed ids still passed into the job.
        if (request.getParameter("siteId") != null && !"".equals(request.getParameter("siteId"))
                && request.getParameter("rulesVerId") != null && !"".equals(request.getParameter("rulesVerId"))) {
            siteId = Long.valueOf(request.getParameter("siteId"));
            rulesVerId = Long.valueOf(request.getParameter("rulesVerId"));
            siteExists = crawlerContext.getSiteService().existsById(siteId); //查看siteId是否合法
        }

        //构建爬取任务
        JobRecord job = new JobRecord(seedUrl, siteId, rulesVerId, rulesJson, cronId, cronDate, cronTime, isJs, pluginId, charset, headers, webhooks, pin2Sidebar, maxSize);
        job.setAutoInterval(autoInterval);
        job.setInterval(interval);
        job.setIntervalMax(intervalMax);
        job.setIntervalMin(intervalMin);

        Map result = null;
        if (siteExists) {
            // On the update path pin2Sidebar is cleared, so updateSite receives no value for it
            // whatever the request sent.
            job.setPin2Sidebar(null);
            result = crawlRulesDao.updateSite(job, transfer);
        } else {
            result = crawlRulesDao.createSite(job, transfer);
        }
        String json = JsonUtil.toJson(result);
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        // When JsonUtil.toJson gives null, a fixed {code:"0"} body is written instead. The content
        // type is text/html even though the body is JSON.
        out.print(json != null ? json : "{code:\"0\"}");
        out.close();
    }
}
