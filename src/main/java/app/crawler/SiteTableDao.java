package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

public interface SiteTableDao {
	public List<Crawler_SiteTable> listAll();

	public Crawler_SiteTable findFirst();

	public boolean existsById(Long id);

	public Crawler_SiteTable findById(Long id);

	public Crawler_SiteTable findByCode(Long code);

	public Long save(Crawler_SiteTable site);

	public boolean deleteById(Long id);

	public boolean update(Crawler_SiteTable site);

	public boolean remove(Crawler_SiteTable site);

	public boolean updateName(Long id, String name);

	public List<Crawler_SiteTable> listEnabled();

	public boolean enableById(Long id);

	public boolean disableById(Long id);

	public boolean archiveById(Long id);

	public boolean restoreById(Long id);

	public boolean saveOrUpdate(Crawler_SiteTable site);

	public int countOf(Long id);

	public Crawler_SiteTable create(String name, String title, Integer count, Long releaseYear, boolean recordCache, String description,
			String comment, boolean enableSync, Integer sourceId, Integer kind, Integer categoryId, boolean shared,
			Integer imageStatus);

	public Long insert(Crawler_SiteTable site, String alias, boolean enabled, Long createdBy, String coverHash, String markText,
			boolean writable, Integer imageWidth, Integer imageHeight, Integer categoryId, Integer langId);

	public Integer updateRetryTimes(Long id, int readCount);

	public Integer updateRate(Long id, boolean checkSimple, Integer delFlag, Integer coverImgId, Integer recTimes);

	public List<Crawler_SiteTable> listPage(Integer pageNumber, Integer pageSize);

	public Integer countAll();

	public boolean setEnabled(Long id, boolean enabled);

	public List<Crawler_SiteTable> listByArchived(boolean archived);
}
