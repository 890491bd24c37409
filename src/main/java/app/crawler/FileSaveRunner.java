/*
 * Rewrites resource links in crawled content by running a file-save plugin on each linked file,
 * and re-runs such a plugin for one failed download. Both public methods follow the same steps:
 * resolve the plugin class through the context's shared PluginClassLoader, loading the plugin's
 * dependency jars and trying once more if the class is not yet known, then get an instance. That
 * instance is new for plugins not flagged thread-safe, or shared through pluginCache for those
 * that are. runPlugin feeds the plugin every regex match and splices the returned URL back into
 * the text, while retryFileDownload hands it one stored record and a listener bound to that
 * record.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.plugin.FileSavePlugin;
import com.evsaro.plugin.bo.FileSavePluginBo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * 文件运行器
 */
public final class FileSaveRunner {

    /** 文件保存插件缓存(只针对线程安全的插件)，可提高插件运行的性能 */
    private final Map<String, FileSavePlugin> pluginCache = new ConcurrentHashMap<String, FileSavePlugin>();

    /** 上下文 */
    private CrawlContext context;

    /**
     * 构造器
     * 
     * @param context 上下文
     */
    public FileSaveRunner(CrawlContext context) {
        this.context = context;
    }

    /**
     * 运行文件保存插件，把本地文件中的链接替换成保存后的链接
     * 
     * @param pluginDetail 插件明细
     * @param content 文件内容
     * @param regex 文件正则式
     * @param domain 站点域名
     * @param fileSaveSubDir 远程保存的二级目录
     * @param siteId 站点id
     * @param configId 插件配置id(记入文件下载状态的插件id)
     * @return 替换后的内容
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public String runPlugin(PluginDetail pluginDetail, String content, final String regex, final String domain,
            final String fileSaveSubDir, final Long siteId, final Long configId) {
        // 获取插件参数
        final String callClass = pluginDetail.getMainclass();
        // The plugin reads its settings from this properties map through each FileSavePluginBo,
        // and the callback below also writes "file.save.sub.dir" into it.
        final Map<String, String> pluginSettings = pluginDetail.getProperties();
        final String pluginVersionJarPath = pluginDetail.getPluginUrl();
        final String[] dependFiles = pluginDetail.getPluginLibs();

        // 通过PluginClassLoader将插件加载到JVM
        Class<?> clazz = null;
        PluginClassLoader pluginClassLoader = context.getPluginManager().getClassLoader();

        // 如果没有查找到运行类，就重新定位到当前版本插件目录下查找
        try {
            // A ClassNotFoundException is swallowed on purpose, so a null clazz is what triggers
            // the jar-loading fallback.
            clazz = pluginClassLoader.loadClass(callClass);
        } catch (ClassNotFoundException e) {
        }
        // The root directory is the plugin URL cut before the character that precedes "plugin/":
        // "/opt/app/plugin/p.jar" gives indexOf 9, minus 1 is 8, and substring(0, 8) is
        // "/opt/app", to which each lib name is appended as is. A URL without "plugin/" gives an
        // end index of -2, and substring throws StringIndexOutOfBoundsException.
        if (clazz == null) {
            // 获取插件根目录名
            String rootDir = pluginVersionJarPath.substring(0,
                    pluginVersionJarPath.indexOf("plugin/") - 1);

            // 把需要的依赖文件加载到JVM
            for (String lib : dependFiles) {
                pluginClassLoader.loadJar(context, rootDir + lib);
            }
            try {
                clazz = pluginClassLoader.loadClass(callClass);
            } catch (ClassNotFoundException e) {
            }
            // If the class is still missing after loading the jars, the failure is only logged for
            // the site and the content is returned unchanged, so no link is rewritten.
            if (clazz == null) {
                context.getLogRecorder().recordMessage(siteId, CacheKey.LOGS.name(), Messages.get("plugin.file.save.errors"));
                return content;
            }
        }

        // 判断文件保存插件是否线程安全的
        final boolean isThreadSafePlugin;
        // Any value other than "true" (ignoring case) counts as false, as does a missing, null or
        // empty entry, so a plugin is treated as not thread-safe unless it opts in.
        if (pluginSettings.containsKey("plugin.is.threadsafe") && pluginSettings.get("plugin.is.threadsafe") != null
                && !"".equals(pluginSettings.get("plugin.is.threadsafe"))) {
            isThreadSafePlugin = Boolean.parseBoolean(pluginSettings.get("plugin.is.threadsafe"));
        } else {
            isThreadSafePlugin = false;
        }

        // 实例化插件
        final FileSavePlugin plugin;
        try {
            if (!isThreadSafePlugin) {// 如果文件保存插件不是线程安全的,每次都返回新实例
                plugin = (FileSavePlugin) clazz.newInstance();
            } else {// 如果是线程安全的，就从缓存拿实例
                final String key = clazz.getName();
                // Double-checked insertion: the outer check skips the lock once an instance is
                // cached, and the re-check inside the lock makes concurrent callers create at most
                // one instance per class name.
                if (!pluginCache.containsKey(key)) {
                    synchronized (pluginCache) {
                        if (!pluginCache.containsKey(key)) {
                            pluginCache.put(key, (FileSavePlugin) clazz.newInstance());
                        }
                    }
                }
                plugin = pluginCache.get(key);
            }
        } catch (Exception e) {
            // An instantiation failure, including a ClassCastException when the class is not a
            // FileSavePlugin, is recorded in the site log and leaves the content untouched.
            String errorMsg = context.getLogRecorder().getErrorMessage(e);
            context.getLogRecorder().recordMessage(siteId, CacheKey.LOGS.name(), errorMsg);
            ExceptionLogger.log(e);
            return content;
        }

        // 替换文件中的所有图片、样式、脚本、链接引用
        return RegexReplacer.replaceMatches(regex, content, new RegexReplacer.ReplaceCallback() {
            // Group 1 of each match is the url, and the returned string replaces the whole match.
            // The url is quoted with \Q...\E so dots or question marks in it match literally, and
            // quoteReplacement keeps $ and \ in the new URL from being read as group references.
            // For example, the match src="a.png" with plugin result /saved/a.png becomes
            // src="/saved/a.png".
            @Override
            public String replace(String match, String url) {
                // Without a domain no match is resolved, so each one is left as found.
                if (domain == null) {
                    return match;
                }

                // 获取绝对url地址
                String absoluteUrl = UrlUtils.resolveAbsoluteUrl(domain, url);
                if (absoluteUrl == null) {// 忽略非网站正常资源的url
                    return match;
                }

                // Written into the shared settings map on every match; within one call the value
                // is the same each time.
                pluginSettings.put("file.save.sub.dir", fileSaveSubDir);

                // 记录文件抓取不同状态的日志消息
                context.getLogRecorder().recordStatus(siteId, CacheKey.LOGS.name(),
                        absoluteUrl, LogCategory.FILE_DOWNLOAD, LogLevel.STATUS_FILE_DOWNLOAD_DOWNLOADING);

                // 获取文件下载状态保存器
                SaverPool fileDownloadStatusSaverPool = context.getFileDownloadStatusSaverPool();
                // The pooled saver is initialized for this one URL and handed to the plugin inside
                // the Bo. It is returned in finally, so the pool gets it back even when execute
                // throws.
                FileDownloadStatusSaver saver = (FileDownloadStatusSaver) fileDownloadStatusSaverPool.borrow();

                // 单个文件下载开始前,初始化文件下载状态
                saver.initialize(domain, absoluteUrl, siteId, configId, fileSaveSubDir);
                // If execute throws, absoluteUrl still holds the resolved address, so the match is
                // rewritten to the absolute URL rather than to a saved one.
                try {
                    FileSavePluginBo bo = new FileSavePluginBo(pluginSettings, absoluteUrl, saver);
                    // 调用插件
                    absoluteUrl = plugin.execute(bo);
                } catch (Exception e) {
                    // 记录系统从网络下载远程文件时的错误日志
                    ExceptionLogger.log("File download exception.", e);

                    // 构造并保存错误日志
                    String errorMsg = context.getLogRecorder().getErrorMessage(e);

                    // 记录文件抓取结果(保存抓取失败日志)
                    context.getLogRecorder().recordMessage(siteId, CacheKey.LOGS.name(),
                            errorMsg);
                } finally {
                    // 归还文件下载状态保存器
                    fileDownloadStatusSaverPool.giveBack(saver);
                }
                // 把文件保存成功的url重新替换到文档中
                return match.replaceFirst("\\Q" + url + "\\E", Matcher.quoteReplacement(absoluteUrl));
            }
        }, 1);// 第1个子组为匹配的url地址
    }

    /**
     * 采用插件内部的保存器重新进行文件下载
     * 
     * @param pluginDetail 插件明细
     * @param table 文件下载状态表
     * @param retryTimes 本次重试次数
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public void retryFileDownload(PluginDetail pluginDetail, Crawler_FileDownloadStatusTable table, int retryTimes) {
        // 获取插件配置
        String callClass = pluginDetail.getMainclass();
        Map<String, String> pluginSettings = pluginDetail.getProperties();
        String pluginVersionJarPath = pluginDetail.getPluginUrl();
        String[] dependFiles = pluginDetail.getPluginLibs();

        // 通过PluginClassLoader将插件加载到JVM
        Class<?> clazz = null;
        PluginClassLoader pluginClassLoader = context.getPluginManager().getClassLoader();
        try {
            clazz = pluginClassLoader.loadClass(callClass);
        } catch (ClassNotFoundException e) {
        }

        // 如果没有查找到运行类，就重新定位到当前版本插件目录下查找
        if (clazz == null) {
            // 获取插件根目录名
            String pluginRootDir = pluginVersionJarPath.substring(0,
                    pluginVersionJarPath.indexOf("plugin/") - 1);

            // 把需要的依赖文件加载到JVM
            for (String lib : dependFiles) {
                pluginClassLoader.loadJar(context, pluginRootDir + lib);
            }

            try {
                clazz = pluginClassLoader.loadClass(callClass);
            } catch (ClassNotFoundException e) {
            }
            // Unlike runPlugin, a class still missing after loading the jars raises
            // ServiceException to the caller rather than being logged.
            if (clazz == null) {
                throw new ServiceException("MinClass[" + callClass + "] not found.");
            }
        }

        // The site id for log entries comes from the stored download-status record.
        Long siteId = table.getSiteId();

        // 判断文件保存插件是否线程安全的
        boolean isThreadSafePlugin;
        if (pluginSettings.containsKey("plugin.is.threadsafe") && pluginSettings.get("plugin.is.threadsafe") != null
                && !"".equals(pluginSettings.get("plugin.is.threadsafe"))) {
            isThreadSafePlugin = Boolean.parseBoolean(pluginSettings.get("plugin.is.threadsafe"));
        } else {
            isThreadSafePlugin = false;
        }

        // 构造从服务器下载文件初始化状态所需的参数
        String originalFile = table.getOriginalFile();

        // 实例化插件
        FileSavePlugin plugin;
        try {
            if (!isThreadSafePlugin) {// 如果文件保存插件不是线程安全的,每次都返回新实例
                plugin = (FileSavePlugin) clazz.newInstance();
            } else {// 如果是线程安全的，就从缓存拿实例
                String key = clazz.getName();
                if (!pluginCache.containsKey(key)) {
                    synchronized (pluginCache) {
                        if (!pluginCache.containsKey(key)) {
                            pluginCache.put(key, (FileSavePlugin) clazz.newInstance());
                        }
                    }
                }
                plugin = pluginCache.get(key);
            }
        } catch (Exception e) {
            String errorMsg = context.getLogRecorder().getErrorMessage(e);
            context.getLogRecorder().recordMessage(siteId, CacheKey.LOGS.name(), errorMsg);
            ExceptionLogger.log(e);
            return;
        }

        // The sub directory is taken from the stored record, not from a parameter.
        pluginSettings.put("file.save.sub.dir", table.getFileSaveSubDir());

        // 记录文件抓取不同状态的日志消息
        context.getLogRecorder().recordStatus(siteId, CacheKey.LOGS.name(),
                originalFile, LogCategory.FILE_DOWNLOAD_RETRY, LogLevel.STATUS_FILE_DOWNLOAD_DOWNLOADING);

        // 获取文件下载状态保存器
        SaverPool retryStatusSaverPool = context.getRetryStatusSaverPool();
        // bindTask attaches the retry count and the record to the borrowed listener before
        // execute. The plugin's return value is ignored here, unlike in runPlugin.
        FileDownloadStatusListener saver = (FileDownloadStatusListener) retryStatusSaverPool.borrow();

        // 设置文件下载现场（重试次数和原文件下载状态表记录）
        saver.bindTask(retryTimes, table);

        // 文件下载
        try {
            FileSavePluginBo bo = new FileSavePluginBo(pluginSettings, originalFile, saver);
            plugin.execute(bo);
        } catch (Exception e) {
            // 记录系统从网络下载远程文件时的错误日志
            ExceptionLogger.log("File download exception.", e);

            // 构造并保存错误日志
            String errorMsg = context.getLogRecorder().getErrorMessage(e);

            // 记录文件抓取结果(保存抓取失败日志)
            context.getLogRecorder().recordMessage(siteId, CacheKey.LOGS.name(), errorMsg);
        } finally {
            // 归还文件下载状态保存器
            retryStatusSaverPool.giveBack(saver);
        }
    }
}
