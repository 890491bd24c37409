/*
 * Stores and updates crawl log records through the shared context's data store, using JDO queries
 * and transactions. Creation and save insert records as running, and updateStatus changes a
 * record's status. finish closes a record by copying per-log counters onto it in one transaction.
 * It then pushes the finish date to the site cache, updates site statistics, adjusts the site's
 * crawl interval and records the run. The list methods page over ids first and then load the full
 * records.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public class CrawlDataLogStore implements CrawlLogDao {

	/**
	 * Supplies the data store, stat counter, status resolver, cache, site service and log
	 * recorder; every method goes through it.
	 */
	private CrawlContext context;

	public CrawlDataLogStore(CrawlContext ctx) {
		context = ctx;
	}

	@Override
	public Crawler_CrawlDataLogTable getLog(Long logId) {
		return context.getDataStore().get(Crawler_CrawlDataLogTable.class, logId);
	}
	@Override
	public void delete(Long logId) {
		
	}
	
	/**
	 * Finishes the log with a date set back by the resolver's stale minutes: with 30 stale
	 * minutes, a call at time T stamps T minus 30 minutes.
	 */
	@Override
	public void finishStale(Long logId) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE, - context.getStatusResolver().getStaleMinutes());
		finish(logId, cal.getTime());
	}

	@Override
	public void finish(Long logId, Date finishDate) {
		
		// Counters are keyed by change type and log id and are read before the transaction, so the
		// record gets the counts as they stood at this point.
		String logIdStr = String.valueOf(logId);
		LogStatCounter counter = context.getLogStatCounter();
		Integer urlQueueIn = counter.getCount(ChangeType.IN.name(), logIdStr);
		Integer urlQueueOut = counter.getCount(ChangeType.OUT.name(), logIdStr);
		Integer dataCount = counter.getCount(ChangeType.FD.name(), logIdStr);
		Integer deploySuccess = counter.getCount(ChangeType.PS.name(), logIdStr);
		Integer urlException = counter.getCount(ChangeType.FE.name(), logIdStr);
		Integer rulesError = counter.getCount(ChangeType.ERRS.name(), logIdStr);
		
		Long siteId = null;
		PersistenceManager pm = context.getDataStore().getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			Crawler_CrawlDataLogTable log = pm.getObjectById(Crawler_CrawlDataLogTable.class, logId);
			log.setUrlQueueIn(urlQueueIn);
			log.setUrlQueueOut(urlQueueOut);
			log.setDataCount(dataCount);
			log.setDeploySuccess(deploySuccess);
			log.setUrlException(urlException);
			log.setRulesError(rulesError);
			
			// An already finished log keeps its first finish date. That date, not the argument, is
			// what the steps after the commit use.
			if (log.getIsFinished() == false) {
				log.setFinishDate(finishDate);
				log.setStatus(Crawler_CrawlDataLogTable.STATUS_FINISHED);
				log.setIsFinished(true);
			} else {
				finishDate = log.getFinishDate();
			}
			siteId = log.getSiteId();
			pm.makePersistent(log);
			tx.commit();
		} catch (Exception e) {
			LogUtil.error("finished(Long id(" + logId + "), Date finishDate), Log:"+ e.getMessage());
			return;
		} finally {
			// The transaction is still active only when commit was not reached; rolling back here
			// ends it before the manager is closed.
			if (tx.isActive()) {
				tx.rollback();
			}
			pm.close();
		}
		
		context.getCacheManager().getSiteCache().put(logIdStr, CacheKey.FD.name(), finishDate);
		context.getLogStatCounter().update(siteId, urlQueueOut, dataCount, urlException, rulesError);
		
		// Direction is -1 when this run found data and 1 when it found none. The site service
		// returns the adjusted interval, which is recorded with the run.
		int direction = 1;
		if (dataCount>0) {
			direction = -1;
		}
		Integer interval = context.getSiteService().adjustInterval(siteId, direction);
		context.getLogRecorder().record(siteId, finishDate, dataCount, interval);
	}

	@Override
	public Long create(Long siteId, String taskName, String queueName) {
		return createLog(siteId, taskName, queueName, false);
	}
	
	/**
	 * A log created already finished gets zero queue counts, its create date as finish date and
	 * the finished status; otherwise it starts running. Either way the global CDL counter rises by
	 * one, plus the per-site counter when siteId is set.
	 */
	@Override
	public Long createLog(Long siteId, String taskName, String queueName, boolean finished) {
		
		Crawler_CrawlDataLogTable log = new Crawler_CrawlDataLogTable();
		log.setCreateDate(new Date());
		log.setSiteId(siteId);
		log.setQueueName(queueName);
		log.setTaskName(taskName);
		log.setStatus(Crawler_CrawlDataLogTable.STATUS_RUN);
		log.setIsFinished(finished);
		if (finished == true) {
			log.setUrlQueueIn(0);
			log.setUrlQueueOut(0);
			log.setFinishDate(log.getCreateDate());
			log.setStatus(Crawler_CrawlDataLogTable.STATUS_FINISHED);
		}
		// Copies the rate configured for the log's queue name, if the resolver has one.
		QueueRate queueRate = context.getStatusResolver().getQueueRates().get(log.getQueueName());
		if (queueRate != null) {
			log.setRate(queueRate.getRate());
		}
		context.getDataStore().insert(log);
		context.getLogStatCounter().increase(1, ChangeType.CDL.name());
		if (siteId != null) {
			context.getLogStatCounter().increaseForKey(1, ChangeType.CDL.name(), String.valueOf(siteId));
		}
		return log.getId();
	}
	/**
	 * A record with an id is updated and gets a new update date. One without an id is inserted as
	 * a fresh running log with matching create and update dates. It is counted like createLog, but
	 * without the per-site counter.
	 */
	@Override
	public Long save(Crawler_CrawlDataLogTable log) {
		
		DataStore ds = context.getDataStore();
		Long id = log.getId();
		if (id != null) {
			
			log.setUpdateDate(new Date());
			log = ds.update(log);
			
		} else {
			
			log.setIsFinished(false);
			log.setStatus(Crawler_CrawlDataLogTable.STATUS_RUN);
			log.setCreateDate(new Date());
			log.setUpdateDate(log.getCreateDate());
			ds.insert(log);
			context.getLogStatCounter().increase(1, ChangeType.CDL.name());
		}
		return log.getId();
	}
	@SuppressWarnings("unchecked")
	@Override
	public int countUnfinished(Long siteId, String taskName) {
		
		// siteId is written into the query text while taskName is bound as a parameter.
		String queryStr = "select  id from " + Crawler_CrawlDataLogTable.class.getName()
				+ " where siteId==" + siteId + " && isFinished==false && taskName==taskNameParam"
				+ " parameters String taskNameParam";
		int num = 0;
		List<Long> ids = context.getDataStore().query(queryStr, taskName);
		if (ids !=null && !ids.isEmpty()) {
			StatusResolver resolver = context.getStatusResolver();
			// Of the records still flagged unfinished, only those whose resolved status is
			// STATUS_FINISHED are counted.
			for (Long logId : ids) {
				if (resolver.getStatus(null, logId) == Crawler_CrawlDataLogTable.STATUS_FINISHED) {
					num++;
				}
			}
		}
		return num;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Crawler_CrawlDataLogTable> listBySite(Long siteId, int start, Integer size) {
		
		String querystr = "select id from "+Crawler_CrawlDataLogTable.class.getName();
		if (siteId != null) {
			querystr += " where siteId==" + siteId;
		}
		querystr += " order by createDate desc";
		
		DataStore ds = context.getDataStore();
		List<Long> ids =  ds.queryRange(querystr, start, start+size);
		if (ids != null && !ids.isEmpty()) {
			// 按 id 取出完整记录并重新排序
			String querystr2 = "select from "+Crawler_CrawlDataLogTable.class.getName()
					+ " where :p.contains(id) order by createDate desc";
			return ds.query(querystr2, ids);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Crawler_CrawlDataLogTable> listFinished(Long siteId, int start, Integer size) {
		
		String querystr = "select id from "+Crawler_CrawlDataLogTable.class.getName()
						+" where siteId==" + siteId+ " && isFinished == true "
						+ " order by createDate desc";
		DataStore ds = context.getDataStore();
		List<Long> ids = ds.queryRange(querystr, start, start+size);
		if (ids != null && !ids.isEmpty()) {
			// 按 id 取出完整记录并重新排序
			String querystr2 = "select from "+Crawler_CrawlDataLogTable.class.getName()
					+ " where :p.contains(id) order by createDate desc";
			return ds.query(querystr2, ids);
		}
		return null;
	}

	/**
	 * Errors, including a logId with no stored record, are logged and swallowed, so nothing
	 * changes and callers see no failure.
	 */
	@Override
	public void updateStatus(Long logId, int status) {
		
		PersistenceManager pm = context.getDataStore().getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			Crawler_CrawlDataLogTable log = pm.getObjectById(Crawler_CrawlDataLogTable.class, logId);
			log.setStatus(status);
			pm.makePersistent(log);
			tx.commit();
		} catch (Exception e) {
			LogUtil.error("updateStatus(Long id(" + logId + "), int status), Log:"+ e.getMessage());
		} finally {
			if (tx.isActive()) {
				tx.rollback();
			}
			pm.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Crawler_CrawlDataLogTable> listPending(int start, Integer size) {
		String querystr = "select id from "+Crawler_CrawlDataLogTable.class.getName()
							+ " where isFinished == false"+" && status=="+Crawler_CrawlDataLogTable.STATUS_RUN
							+"  order by createDate desc";
		DataStore ds = context.getDataStore();
		List<Long> ids = ds.queryRange(querystr, start, start+size);
		if (ids != null && !ids.isEmpty()) {
			// 按 id 取出完整记录并重新排序
			String querystr2 = "select from "+Crawler_CrawlDataLogTable.class.getName()
					+ " where :p.contains(id) order by createDate desc";
			return ds.query(querystr2, ids);
		}
		return null;
	}
}
