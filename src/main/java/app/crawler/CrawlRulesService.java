/*
 * Handles crawl rules for a site and rules version: create, update, move, import, export, delete,
 * query, and several test or preview calls. Each one delegates to the CrawlRulesDao reached
 * through the context's service holder. Before delegating, some methods check and normalize input:
 * rule names must be non-blank and not already taken, XPath expressions lose a leading /html, and
 * comma-separated id strings become Long arrays. Test content that starts with an http or https
 * scheme is sent as a URL instead of page content. The only state kept is the context, which
 * getContext also returns.
 */
package app.crawler;

import com.evsaro.web.jsonrpc.bo.CrawlRulesBo;

import java.io.Serializable;
import java.util.regex.Pattern;

public class CrawlRulesService extends BaseService implements Serializable {
	private static final long serialVersionUID = -3004892749285573546L;

    /**
     * Sole source of the rules DAO for every method; it is also the value returned by getContext.
     */
    private CrawlContext context;

    public CrawlRulesService(CrawlContext context) {
        this.context = context;
    }

	/**
	 * 规则移动
	 * 
	 * @param siteId
	 * @param ruleIds
	 * @param labelType
	 *            移动目标
	 */
	public Boolean move(final Long userId, final Long siteId, final Long rulesVerId, Long[] ruleIds, String labelType) {
		// The whole move is done by moveRules, with labelType as the target; its Boolean is
		// returned unchanged.
		return context.getServiceHolder().getRulesDao().moveRules(siteId, rulesVerId, ruleIds, labelType);
	}


	/**
	 * 规则导入
	 * 
	 * @param siteId
	 * @param content
	 */
	public Boolean importRules(final Long userId, final Long siteId, final Long rulesVerId, String content) {
		// Only null or "" is rejected, so whitespace-only content still reaches saveRules. On
		// rejection, the error is logged under the message key rules.null and false is returned
		// without touching the DAO.
		if (content == null || content.equals("")) {
			LogUtil.error(Messages.get("rules.null"));
			return false;
		}
		return context.getServiceHolder().getRulesDao().saveRules(siteId, rulesVerId, content);
	}

	public String exportRules(final Long userId, final Long siteId, final Long rulesVerId) {
		return context.getServiceHolder().getRulesDao().exportRules(siteId, rulesVerId);
	}

    public String query(final Long userId, final Long siteId, final Long rulesVerId) {
        // Times getRulesJson by wall clock and logs the elapsed milliseconds at info level; the
        // JSON is returned unchanged.
        long t1 = System.currentTimeMillis();
        String json = context.getServiceHolder().getRulesDao().getRulesJson(siteId, rulesVerId);
        long t2 = System.currentTimeMillis() - t1;
        LogUtil.info("Times: " + t2 + "ms");
        return json;
    }

    public Boolean createByXpath(final Long userId, final Long siteId, final Long rulesVerId, String pageName, Long preId, String selectExpress,
                                 String selectType, boolean isXpath, Long isRule, String name,
                                 String defaultValue, String isAbsolute, String author, String transferName, String owner,
                                 String region, String category, Integer sort) {
                        CrawlRulesDao rulesDao = context.getServiceHolder().getRulesDao();
                        // Transfer metadata comes from the trailing parameters: author becomes the
                        // deploy name and transferName the name.
                        TransferRecord  t = new TransferRecord();
                        t.setDeployName(author);
                        t.setName(transferName);
                        t.setOwner(owner);
                        t.setRegion(region);
                        t.setCategory(category);
                        // The rule is saved as a JobRecord with a null id. Success is read from
                        // the "code" entry of the returned map: only a value equal to the String
                        // "1" gives true, and any other value, including null, gives false.
                        Object result = rulesDao.saveXpathRule(new JobRecord(null, siteId, rulesVerId, pageName, preId, selectExpress, selectType, isXpath, isRule, name,
                                defaultValue, isAbsolute, false, sort), t).get("code");
                        boolean r = false;
                        if ("1".equals(result)) {
                            r = true;
                        }
                        return r;
                    }

    public Long create(final CrawlRulesBo vo) {
		// The name is tested after trimming, so "  " is rejected with crawlRules.name.null, but
		// the untrimmed name is what gets checked for uniqueness and stored.
		if (vo.getName() != null && !"".equals(vo.getName().trim())) {
			CrawlRulesDao rulesDao = context.getServiceHolder().getRulesDao();
			// create passes null as the rule id to the name check, while update passes the rule's
			// own id.
			if (rulesDao.isNameTaken(vo.getSiteId(), vo.getRulesVerId(), null, vo.getName(), vo.getLabelType())) {
				throw new CrawlRulesException(Messages.get("isExist.name"));
			}
			if (vo.isXPath() && vo.getSelectExpress() != null && !"".equals(vo.getSelectExpress())) {
				// Replaces a leading /html, in any case, with /, so "/HTML/body/div" becomes
				// "//body/div". The change is written back into vo, which also alters the caller's
				// object.
				vo.setSelectExpress(vo.getSelectExpress().replaceFirst("(?i)^/html", "/"));
			}
			return rulesDao.addRule(toRulesEntity(vo));
		} else {
			throw new CrawlRulesException(Messages.get("crawlRules.name.null"));
		}
	}

	/**
	 * 更新规则
	 *
	 * @param vo
	 */
	public Boolean update(final CrawlRulesBo vo) {
		if (vo.getName() != null && !"".equals(vo.getName().trim())) {
			CrawlRulesDao rulesDao = context.getServiceHolder().getRulesDao();
			if (rulesDao.isNameTaken(vo.getSiteId(), vo.getRulesVerId(), vo.getId(), vo.getName(), vo.getLabelType()))
				throw new CrawlRulesException(Messages.get("isExist.name"));
			// XPath
			if (vo.isXPath() && vo.getSelectExpress() != null && !"".equals(vo.getSelectExpress()))
				vo.setSelectExpress(vo.getSelectExpress().replaceFirst("(?i)^/html", "/"));
			// URL相对路径的URL baseUrl
			if (vo.getAbsoluteUrlBase() != null) {
				// The trimmed base URL is written back to vo before conversion, so the stored
				// entity never carries surrounding spaces.
				vo.setAbsoluteUrlBase(vo.getAbsoluteUrlBase().trim());
			}
			return rulesDao.updateRule(toRulesEntity(vo));
		} else {
			throw new CrawlRulesException(Messages.get("crawlRules.name.null"));
		}
	}

	// 将规则Bo转换为规则实体，JSON数组字段解析为字符串数组
	private RuleRecord toRulesEntity(final CrawlRulesBo vo) {
		// The empty anonymous subclass keeps String[] in its generic superclass type, where
		// reflection can read it; a plain new JsonUtil<String[]>() would lose it to erasure.
		JsonUtil<String[]> jsonUtil = new JsonUtil<String[]>() {
		};

		String[] excludeHtmlTags = null;
		// Each of the six JSON-array fields is parsed only when non-null and non-empty; otherwise
		// the entity gets null for that field, not an empty array.
		if (vo.getExcludeHtmlTags() != null && !"".equals(vo.getExcludeHtmlTags())) {
			excludeHtmlTags = jsonUtil.fromJson(vo.getExcludeHtmlTags());
		}

		String[] excludeText = null;
		if (vo.getExcludeText() != null && !"".equals(vo.getExcludeText())) {
			excludeText = jsonUtil.fromJson(vo.getExcludeText());
		}

		String[] cantContainText = null;
		if (vo.getCantContainText() != null && !"".equals(vo.getCantContainText())) {
			cantContainText = jsonUtil.fromJson(vo.getCantContainText());
		}

		String[] mustContainText = null;
		if (vo.getMustContainText() != null && !"".equals(vo.getMustContainText())) {
			mustContainText = jsonUtil.fromJson(vo.getMustContainText());
		}

		String[] replaceText = null;
		if (vo.getReplaceText() != null && !"".equals(vo.getReplaceText())) {
			replaceText = jsonUtil.fromJson(vo.getReplaceText());
		}

		String[] convertEncode = null;
		if (vo.getConvertEncode() != null && !"".equals(vo.getConvertEncode())) {
			convertEncode = jsonUtil.fromJson(vo.getConvertEncode());
		}

		// The arguments are positional and many neighbouring ones share a type, so any change to
		// the RuleRecord constructor's parameter order must be matched exactly here.
		return new RuleRecord(vo.getId(), vo.getSiteId(), vo.getName(), vo.getDefaultValue(),
				vo.getIsAbsolute(), vo.getIsCantNull(), vo.getIsOffset(), vo.getStartString(), vo.getEndString(),
				vo.getMergeRules(), excludeHtmlTags, mustContainText, cantContainText, excludeText, replaceText,
				vo.getRegexFilter(), vo.getTextLen(), vo.getFunctionExpression(), vo.getSearchRegex(),
				vo.getSearchMode(), vo.getFilterSort(), vo.getValueFromLabel(), vo.getLabelType(),
				vo.getIsPublic(), vo.getFilterInterId(), vo.getFilterPluginId(), vo.getIsDownload(),
				vo.getFileSavePluginId(), vo.getFileSavePluginRegex(), vo.getIsTemp(), vo.getIsLoop(),
				vo.getIsStartPosition(), vo.getIsConvertEncoding(), convertEncode, vo.getIsRegexMustContainText(),
				vo.getIsRegexCantContainText(), vo.getIsRegexExcludeText(), vo.getIsRegexReplaceText(),
				vo.getIsDefaultValue(), vo.getLabelCombination(), vo.getFileSaveSubDir(), vo.getAbsoluteUrlRegex(),
				vo.getAbsoluteUrlBase(), vo.getIsDataOrigin(), vo.getDataOrigin(), vo.getJavascriptFilter(),
				vo.getIsSingleMatch(), vo.getTextComposition(), vo.getIsHtmlPreprocess(), vo.getLoopSplit(),
				vo.getRulesVerId(), vo.getSelectExpress(), vo.getSelectType(), vo.getSelectAttr(),vo.getIsFetchUrl(),vo.getFetchUrlHttpRequestId(),vo.getFetchUrlHttpRequestParams(),vo.getUnique(),vo.getAutoProperty(), vo.getFetchUrlAutoExtract());
	}

	/**
	 * 删除一个或多个规则
	 * 
	 * @param siteId
	 * @param ids
	 */
	public Boolean remove(final Long userId, final Long siteId, final Long rulesVerId, String ids) {
		// Null or "" ids succeed without a DAO call. A string of only commas, such as ",", splits
		// to zero elements because String.split drops trailing empty strings, and it also returns
		// true.
		if (ids != null && !"".equals(ids)) {
			String[] arr = ids.split(",");
			int count = arr.length;
			if (count == 0)
				return true;

			Long[] ia = new Long[count];
			for (int i = 0; i < count; i++) {
				// Long.valueOf throws NumberFormatException on any non-numeric piece, spaces
				// included: "3,5,9" gives [3, 5, 9], while "3, 5" fails.
				ia[i] = Long.valueOf(arr[i]);
			}
			return context.getServiceHolder().getRulesDao().deleteRules(siteId, rulesVerId, ia);
		} else {
			return true;
		}
	}

	/**
	 * 解析Javascript
	 *
	 * @param siteId
	 * @param url
	 * @param extractNames
	 */
	public String analysisJavascript(final Long userId, final Long siteId, String url, String extractNames) {
		return context.getServiceHolder().getRulesDao().fetchPageContent(siteId, url, extractNames);
	}

	/**
	 * 抓取页面，显示数据
	 *
	 * @param siteId
	 * @param url
	 */
	public CrawlResponse crawlTestToBo(final Long userId, final Long siteId, String url, String content) {
		// The DAO result is cast to CrawlResponse, so any other runtime type raises
		// ClassCastException.
		return (CrawlResponse) context.getServiceHolder().getRulesDao().fetchRuleTestAsObject(siteId, null, url, content, null);
	}

	/**
	 * 规则解析
	 * 
	 * @param siteId
	 * @param content
	 * @param ruleIds
	 */
	public String crawlTest(final Long userId, final Long siteId, final Long verId, String content, String ruleIds) {
		Long[] ids = null;
		// With null or "" ruleIds, ids stays null and is passed to the DAO as null.
		if (ruleIds != null && !"".equals(ruleIds)) {
			String[] arr = ruleIds.split(",");
			int count = arr.length;
			if (count > 0) {
				ids = new Long[count];
				for (int i = 0; i < count; i++)
					ids[i] = Long.valueOf(arr[i]);
			}
		}
		String url = null;
		if (content != null) {
			content = content.trim();
			if (Pattern.compile("^https?://.*$", Pattern.CASE_INSENSITIVE).matcher(content).find()) {
				url = content;
				content = null;
			}
		}
		return context.getServiceHolder().getRulesDao().testRulesJson(siteId, verId, url, content, ids);
	}

    /**
     * 规则解析
     *
     * @param content
     * @param ruleIds
     */
    public String test(final Long userId, final Long siteId, final Long rulesVerId, String content, String ruleIds) {
        Long[] ids = null;
        if (ruleIds != null && !"".equals(ruleIds)) {
            String[] arr = ruleIds.split(",");
            int count = arr.length;
            if (count > 0) {
                ids = new Long[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = Long.valueOf(arr[i]);
                }
            }
        }

        String url = null;
        if (content != null) {
            content = content.trim();
            if (Pattern.compile("^https?://.*$", Pattern.CASE_INSENSITIVE).matcher(content).find()) {
                url = content;
                content = null;
            }
        }
        // Id and URL handling matches crawlTest; only the DAO call differs, returning
        // getTestSummary instead of testRulesJson.
        return context.getServiceHolder().getRulesDao().getTestSummary(siteId, rulesVerId, url, content, ids);
    }

	/**
	 * 查看页面源码
	 *
	 * @param siteId
	 * @param url
	 */
	public CrawlResponse viewCode(final Long userId, final Long siteId, String url, boolean isBrowser) {
		// Cast the same way as crawlTestToBo; isBrowser is passed through unchanged.
		return (CrawlResponse) context.getServiceHolder().getRulesDao().fetchUrlAsObject(siteId, url, isBrowser);
	}

    public Boolean savePage(final Long userId, final Long siteId, final Long rulesVerId, String nextLinkExpress, String nextPageMaxTimes, String nextLinkMatchRules) {
        // The next-link settings are passed through as strings; nothing is parsed or validated
        // here.
        return context.getServiceHolder().getRulesDao().saveNextLinkSettings(siteId, rulesVerId, nextLinkExpress, nextPageMaxTimes, nextLinkMatchRules);
    }

	/**
	 * 校验下一链接，并返回下一链接
	 *
	 * @param siteId
	 */
	public String nextLink(final Long userId, final Long siteId, final Long rulesVerId, String url, String ruleIds) {
		// Parses ids the same way as crawlTest, but url is neither trimmed nor checked for a
		// scheme.
		Long[] ids = null;
		if (ruleIds != null && !"".equals(ruleIds)) {
			String[] arr = ruleIds.split(",");
			int count = arr.length;
			if (count > 0) {
				ids = new Long[count];
				for (int i = 0; i < count; i++) {
					ids[i] = Long.valueOf(arr[i]);
				}
			}
		}
		return context.getServiceHolder().getRulesDao().testSiteRules(siteId, rulesVerId, url, ids);
	}

    public String nextTest(final Long userId, final Long siteId, final Long rulesVerId, String url) {
        return context.getServiceHolder().getRulesDao().unsupportedOperation(siteId, rulesVerId, url);
    }

    @Override
    protected CrawlContext getContext() {
        return context;
    }
}
