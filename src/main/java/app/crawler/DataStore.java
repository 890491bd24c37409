package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.spi.PersistenceCapable;

/**
 * The program's data access over one JDO PersistenceManagerFactory, made from
 * the settings file datastore.properties; a system property of the same name
 * overrides a setting.
 * <p>
 * Objects read outside a caller's PersistenceManager are handed out transient,
 * with the fields of their default fetch group loaded.
 */
public class DataStore {

	public static final String SETTINGS = "/datastore.properties";

	private final PersistenceManagerFactory pmf;

	public DataStore() {
		Properties props = new Properties();
		InputStream in = DataStore.class.getResourceAsStream(SETTINGS);
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + SETTINGS, e);
		}
		for (String key : props.stringPropertyNames()) {
			if (System.getProperty(key) != null) {
				props.setProperty(key, System.getProperty(key));
			}
		}
		// DataNucleus 3.2 reads the Java version in its old 1.x form only
		System.setProperty("java.version", "1.8.0");
		pmf = JDOHelper.getPersistenceManagerFactory(props);
	}

	public PersistenceManager getPersistenceManager() {
		return pmf.getPersistenceManager();
	}

	/**
	 * @return the object of that id, or null
	 */
	public <T> T get(Class<T> cls, Object id) {
		PersistenceManager pm = getPersistenceManager();
		try {
			return transientCopy(pm, get(pm, cls, id));
		} finally {
			pm.close();
		}
	}

	/**
	 * @return the persistent object of that id in the caller's manager, or null
	 */
	public <T> T get(PersistenceManager pm, Class<T> cls, Object id) {
		try {
			return pm.getObjectById(cls, id);
		} catch (JDOObjectNotFoundException e) {
			return null;
		}
	}

	/**
	 * Stores a new object; its id is set when this returns.
	 */
	public <T> T insert(T obj) {
		PersistenceManager pm = getPersistenceManager();
		try {
			pm.makePersistent(obj);
			return transientCopy(pm, obj);
		} finally {
			pm.close();
		}
	}

	/**
	 * Writes every persistent field of obj onto the stored object of the same
	 * primary key.
	 *
	 * @return the stored object, or null when there is none
	 */
	@SuppressWarnings("unchecked")
	public <T> T update(T obj) {
		PersistenceManager pm = getPersistenceManager();
		try {
			Object stored = get(pm, obj.getClass(), primaryKey(obj));
			if (stored == null) {
				return null;
			}
			for (Field f : persistentFields(obj.getClass())) {
				JDOHelper.makeDirty(stored, f.getName());
				f.set(stored, f.get(obj));
			}
			return (T) transientCopy(pm, stored);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			pm.close();
		}
	}

	/**
	 * Writes the persistent fields of obj that are not null onto the stored
	 * object of that id.
	 *
	 * @return the stored object, or null when there is none
	 */
	public <T> T update(Class<T> cls, Object id, T obj) {
		PersistenceManager pm = getPersistenceManager();
		try {
			T stored = get(pm, cls, id);
			if (stored == null) {
				return null;
			}
			for (Field f : persistentFields(cls)) {
				if (f.get(obj) != null) {
					JDOHelper.makeDirty(stored, f.getName());
					f.set(stored, f.get(obj));
				}
			}
			return transientCopy(pm, stored);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			pm.close();
		}
	}

	public void delete(Class<?> cls, Object id) {
		PersistenceManager pm = getPersistenceManager();
		try {
			Object stored = get(pm, cls, id);
			if (stored != null) {
				pm.deletePersistent(stored);
			}
		} finally {
			pm.close();
		}
	}

	/**
	 * Deletes the stored object of obj's primary key.
	 */
	public void delete(Object obj) {
		try {
			delete(obj.getClass(), primaryKey(obj));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Deletes what a query selects.
	 *
	 * @return how many objects were deleted
	 */
	public long deleteByQuery(String jdoql, Object... params) {
		PersistenceManager pm = getPersistenceManager();
		try {
			return pm.newQuery(jdoql).deletePersistentAll(params);
		} finally {
			pm.close();
		}
	}

	/**
	 * @return how many objects a query selects
	 */
	public long count(String jdoql, Object... params) {
		PersistenceManager pm = getPersistenceManager();
		try {
			Query q = pm.newQuery(jdoql);
			q.setResult("count(this)");
			q.setOrdering(null);
			return ((Number) q.executeWithArray(params)).longValue();
		} finally {
			pm.close();
		}
	}

	/**
	 * Runs a query; its implicit or declared parameters take params in order.
	 */
	public <T> List<T> query(String jdoql, Object... params) {
		return queryRange(jdoql, 0, Long.MAX_VALUE, params);
	}

	/**
	 * @return the results from index from up to, not including, index to
	 */
	public <T> List<T> queryRange(String jdoql, long from, long to, Object... params) {
		PersistenceManager pm = getPersistenceManager();
		try {
			List<T> list = queryRange(pm, jdoql, from, to, params);
			for (T t : list) {
				transientCopy(pm, t);
			}
			return list;
		} finally {
			pm.close();
		}
	}

	/**
	 * Runs a query in the caller's manager; the results stay persistent.
	 */
	public <T> List<T> query(PersistenceManager pm, String jdoql, Object... params) {
		return queryRange(pm, jdoql, 0, Long.MAX_VALUE, params);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> queryRange(PersistenceManager pm, String jdoql, long from, long to, Object... params) {
		Query q = pm.newQuery(jdoql);
		if (from > 0 || to < Long.MAX_VALUE) {
			q.setRange(from, to);
		}
		return new ArrayList<T>((Collection<T>) q.executeWithArray(params));
	}

	private <T> T transientCopy(PersistenceManager pm, T obj) {
		if (obj instanceof PersistenceCapable) {
			pm.retrieve(obj);
			pm.makeTransient(obj);
		}
		return obj;
	}

	private static Object primaryKey(Object obj) throws IllegalAccessException {
		for (Field f : persistentFields(obj.getClass(), true)) {
			return f.get(obj);
		}
		return null;
	}

	private static List<Field> persistentFields(Class<?> cls) {
		return persistentFields(cls, false);
	}

	private static List<Field> persistentFields(Class<?> cls, boolean key) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : cls.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
					|| f.getName().startsWith("jdo") || f.isAnnotationPresent(NotPersistent.class)
					|| f.isAnnotationPresent(PrimaryKey.class) != key) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}
}
