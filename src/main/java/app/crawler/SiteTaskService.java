package app.crawler;

import java.io.Serializable;

public class SiteTaskService extends BaseService implements Serializable {
	private static final long serialVersionUID = -4728409711880525205L;
	private CrawlContext context;

	public SiteTaskService(CrawlContext context) {
		this.context = context;
	}

	public String query(Long query) {
		return context.getServiceHolder().getTaskPolicy().getLocale();
	}

	public String query(Long id, Long enable) {
		return context.getServiceHolder().getTaskPolicy().getLabelFor(enable);
	}

	public Long create(Long id, String title, String code, String author, Integer year, String publisher, String tags,
			String language, String color, String shape, String material, Integer count, String description,
			Integer integerValue, String remark, String note, String linkUrl, Long linkId, Long gmtCreate, String photo,
			String price, Long listOrder, Integer star, Integer flag, Long swfSize, Integer image, Integer scanTimes,
			Boolean publish, Integer playTimes, Integer imageWidth, Integer imageHeight) {
		if (title == null || "".equals(title.trim())) {
			throw new CrawlException2(Messages.getString("siteTask.name.null"));
		}

		TaskPolicy policy = context.getServiceHolder().getTaskPolicy();
		if (policy.matchesName(null, title)) {
			throw new CrawlException2(Messages.getString("isExist.name"));
		}

		return policy.resolveId(new SiteForm(null, title, code, author, year, publisher, tags, language, color, shape, material,
				count, description, integerValue, remark, note, linkUrl, linkId, gmtCreate, photo, price, listOrder, false,
				star, flag, swfSize, image, scanTimes, publish, playTimes, imageWidth, imageHeight, true));
	}

	public Boolean update(Long id, Long taskId, String title, String code, String author, Integer year, String publisher, String tags,
			String language, String color, String shape, String material, Integer count, String description, Integer integerValue,
			String remark, String note, String linkUrl, Long linkId, Long gmtCreate, String photo, String price,
			Long listOrder, Integer star, Integer flag, Long swfSize, Integer image, Integer scanTimes, Boolean publish,
			Integer playTimes, Integer imageWidth, Integer imageHeight) {
		if (title == null || "".equals(title.trim())) {
			throw new CrawlException2(Messages.getString("siteTask.name.null"));
		}

		TaskPolicy policy = context.getServiceHolder().getTaskPolicy();
		if (policy.matchesName(taskId, title)) {
			throw new CrawlException2(Messages.getString("isExist.name"));
		}

		return policy.checkAccess(new SiteForm(taskId, title, code, author, year, publisher, tags, language, color, shape, material,
				count, description, integerValue, remark, note, linkUrl, linkId, gmtCreate, photo, price, listOrder, false,
				star, flag, swfSize, image, scanTimes, publish, playTimes, imageWidth, imageHeight, null));
	}

	public Boolean remove(Long id, Long taskId) {
		return context.getServiceHolder().getTaskPolicy().isPinned(taskId);
	}

	public Boolean resetCache(Long id, Long taskId) {
		return context.getServiceHolder().getTaskPolicy().isOpen(taskId);
	}

	public String removeCheck(Long id, Long taskId) {
		return context.getServiceHolder().getTaskPolicy().describe(taskId);
	}

	public Boolean updateRate(Long id, Long taskId, boolean enabled, Integer price, Integer delFlag, Integer coverImgId) {
		context.getServiceHolder().getTaskPolicy().applySettings(taskId, enabled, price, delFlag, coverImgId);
		return true;
	}

	public Boolean statistic(Long id) {
		return context.getServiceHolder().getTaskPolicy().hasQuota();
	}

	public Integer count(Long id) {
		return context.getServiceHolder().getTaskPolicy().getLevel();
	}

	public String query(Long id, Integer pageNumber, Integer pageSize) {
		return context.getServiceHolder().getTaskPolicy().formatPair(pageNumber, pageSize);
	}

	public Boolean pin2Sidebar(Long id, Long enable, boolean value) {
		return context.getServiceHolder().getTaskPolicy().setEnabledFor(enable, value);
	}

	public Boolean isExist(Long id, Long enable) {
		return context.getServiceHolder().getTaskPolicy().isArchived(enable);
	}

	@Override
	protected CrawlContext getContext() {
		return context;
	}
}
