/*
 * Stores and reads data-rule versions through the context's DataStore using JDOQL query strings.
 * Each rule belongs to a site and has a type (1 or 2 in the listing queries) and a sortIndex that
 * orders it. getDefault fetches a site's rule named DEFAULT, and getOrCreateDefault also creates
 * it when missing. insert gives new rules sortIndex 1000, while updateSortOrder rewrites the
 * listed rules to 0..n-1 in one transaction, so new rules sort after reordered ones.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public final class DataRulesVerDaoImpl implements DataRulesVerDao {

    /**
     * Source of the DataStore for every query.
     */
    private CrawlContext context;

    /** 默认规则名称 */
    private static final String DEFAULT_RULE_NAME = "DEFAULT";

    public DataRulesVerDaoImpl(CrawlContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public boolean exists(Long id) {
        // Counts rows with the given id, and any count above zero means the rule exists. The id is
        // written into the query text, so a null id yields "id==null".
        long ret = this.context.getDataStore().count(
                "select from " + Crawler_DataRulesVerTable.class.getName() + " where id==" + id);

        if (ret > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Crawler_DataRulesVerTable> listAll() {
        return this.context.getDataStore().query(
                "select from " + Crawler_DataRulesVerTable.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<Crawler_DataRulesVerTable> listBySite(Long siteId) {
        // Orders by type first and by sortIndex within each type; for example, type 1 rules at
        // indexes 0 and 3 come before a type 2 rule at index 0.
        return this.context
                .getDataStore().query(
                        "select from " + Crawler_DataRulesVerTable.class.getName()
                                + " where siteId==" + siteId + " order by type asc, sortIndex asc");
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<Crawler_DataRulesVerTable> listTypeOne(Long siteId) {
        // Type 1 rules only, in sortIndex order.
        return this.context
                .getDataStore()
                .query(
                        "select from " + Crawler_DataRulesVerTable.class.getName()
                                + " where siteId==" + siteId + " & type==" + 1
                                + " order by sortIndex asc");
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public List<Crawler_DataRulesVerTable> listTypeTwo(Long siteId) {
        // Type 2 rules only, in sortIndex order.
        return this.context
                .getDataStore()
                .query(
                        "select from " + Crawler_DataRulesVerTable.class.getName()
                                + " where siteId==" + siteId + " & type==" + 2
                                + " order by sortIndex asc");
    }

    /**
     * {@inheritDoc}
     */
    public Crawler_DataRulesVerTable getById(Long id) {
        // Unlike getDefault, a missing id throws ServiceException instead of returning null.
        Crawler_DataRulesVerTable obj = context.getDataStore().get(
                Crawler_DataRulesVerTable.class, id);
        if (obj == null) {
            throw new ServiceException("Object[dataRulesVerTable] with id \"" + id + "\" not found ! ");
        }
        return obj;
    }

    /**
     * {@inheritDoc}
     */
    public Long insert(Crawler_DataRulesVerTable dataRulesVerTable) {
        dataRulesVerTable.setCreateDate(new Date());
        // 1000 places a new rule after every rule indexed by updateSortOrder, which assigns 0 to
        // n-1, for up to 1000 ordered rules.
        dataRulesVerTable.setSortIndex(1000);
        context.getDataStore().insert(dataRulesVerTable);
        // Returns whatever id the entity carries after the insert call.
        return dataRulesVerTable.getId();
    }

    /**
     * {@inheritDoc}
     */
    public Crawler_DataRulesVerTable getOrCreateDefault(Long siteId) {
        // Looks up the site's rule named DEFAULT; if several match, the first one returned is
        // used.
        String queryString = "select from " + Crawler_DataRulesVerTable.class.getName()
                + " where siteId==" + siteId + " & name==nameParam parameters String nameParam";
        DataStore dataStore = context.getDataStore();
        List<Crawler_DataRulesVerTable> existsRules = dataStore
                .query(queryString, DEFAULT_RULE_NAME);
        if (existsRules != null && !existsRules.isEmpty()) {
            return existsRules.get(0);
        }

        // On no match, builds and stores a type 1 default rule with sortIndex 1 and returns that
        // same instance.
        Crawler_DataRulesVerTable rule = new Crawler_DataRulesVerTable();
        rule.setName(DEFAULT_RULE_NAME);
        rule.setSiteId(siteId);
        rule.setSortIndex(1);
        rule.setType(1);
        rule.setCreateDate(new Date());

        dataStore.insert(rule);
        return rule;
    }

    /**
     * {@inheritDoc}
     */
    public boolean update(Crawler_DataRulesVerTable dataRulesVerTable) {
        // Stamps updateDate; the method always returns true, and a store failure surfaces as an
        // exception instead.
        dataRulesVerTable.setUpdateDate(new Date());
        this.context.getDataStore()
                .update(dataRulesVerTable);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasDuplicateName(Long siteId, Long id, String name) {
        String queryString = "select from " + Crawler_DataRulesVerTable.class.getName()
                + " where siteId==" + siteId + " & name==nameParam parameters String nameParam";
        DataStore dataStore = context.getDataStore();
        List<Crawler_DataRulesVerTable> existsRules = dataStore
                .query(queryString, name);
        if (existsRules != null && !existsRules.isEmpty()) {
            // A null id means a new rule, so any existing rule with this name is a duplicate.
            if (id == null) {
                return true;
            }

            // For an existing rule, only a different id with the same name counts: if rule 5 is
            // named "A", checking "A" for id 5 gives false and for id 7 gives true.
            for (Crawler_DataRulesVerTable rule : existsRules) {
                if (!rule.getId().equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean delete(Long id) {
        // Always returns true; a failing delete propagates its exception.
        this.context.getDataStore().delete(Crawler_DataRulesVerTable.class, id);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean updateSortOrder(Long siteId, Long[] versionIds) {
        // Positions become sort indexes: ids [9, 4, 7] map 9→0, 4→1 and 7→2, and a repeated id
        // keeps its last position. A null array throws NullPointerException here.
        int size = versionIds.length;
        Map<Long, Integer> orders = new HashMap<Long, Integer>(size);
        for (int i = 0; i < size; i++) {
            orders.put(versionIds[i], i);
        }

        String queryStatement = "select from " + Crawler_DataRulesVerTable.class.getName()
                + " where siteId==" + siteId;

        DataStore dataStore = context.getDataStore();
        // The query runs on this PersistenceManager inside its transaction, so setSortIndex
        // changes to the loaded objects are written when the transaction commits.
        PersistenceManager pm = dataStore.getPersistenceManager();
        Transaction transaction = pm.currentTransaction();
        try {
            transaction.begin();
            List<Crawler_DataRulesVerTable> data = dataStore
                    .query(pm, queryStatement);
            // The site's rules not listed in versionIds keep their current index; ids from other
            // sites are never loaded, so they are ignored.
            for (Crawler_DataRulesVerTable item : data) {
                Integer newIndex = orders.get(item.getId());
                if (newIndex != null) {
                    item.setSortIndex(newIndex);
                }
            }
            transaction.commit();
            return true;
        } catch (Exception e) {
            // On any failure the transaction is rolled back if still active, the error is logged
            // and false is returned; the manager is closed in every case.
            if (transaction.isActive()) {
                transaction.rollback();
            }
            ExceptionLogger.log(e);
            return false;
        } finally {
            pm.close();
        }
    }

    @Override
    public Crawler_DataRulesVerTable getDefault(Long siteId) {
        // Same lookup as getOrCreateDefault, but returns null instead of creating a rule.
        String queryString = "select from " + Crawler_DataRulesVerTable.class.getName()
                + " where siteId==" + siteId + " & name==nameParam parameters String nameParam";
        DataStore dataStore = context.getDataStore();
        List<Crawler_DataRulesVerTable> existsRules = dataStore
                .query(queryString, DEFAULT_RULE_NAME);
        if (existsRules != null && !existsRules.isEmpty()) {
            return existsRules.get(0);
        }

        return null;
    }

}
