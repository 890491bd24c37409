package app.crawler;

/**
 * The site administration behind {@link SiteTaskService}, as
 * {@link SiteServiceImpl} offers it.
 */
public interface TaskPolicy {

	String getLocale();

	String getLabelFor(Long id);

	Long resolveId(SiteForm book);

	boolean checkAccess(SiteForm book);

	boolean isPinned(Long id);

	String describe(Long id);

	boolean isOpen(Long siteId);

	boolean matchesName(Long siteId, String newSiteName);

	boolean isArchived(Long siteId);

	void applySettings(Long siteId, boolean enable, Integer taskTactics, Integer batchLevel, Integer crawlRuleType);

	boolean hasQuota();

	Integer getLevel();

	String formatPair(Integer taskTactics, Integer completeTask);

	boolean setEnabledFor(Long id, boolean enable);
}
