/*
 * Maps one queue's settings (name, rate, rate unit, bucket size, max concurrency, create and
 * update dates) to a JDO table keyed by a store-generated Long id. The class implements the
 * PersistenceCapable contract directly, so a JDO StateManager can mediate field access. Public
 * getters and setters go through static jdoGet/jdoSet helpers. These touch the field directly
 * while no StateManager is attached and otherwise route through it, which allows lazy loading and
 * change tracking. The StateManager moves values by field number: 0 bucketSize, 1 createDate, 2
 * id, 3 maxConcurrent, 4 name, 5 rate, 6 rateUnit, 7 updateDate. That is the order of
 * jdoFieldNames, and every switch and helper below must agree with it.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PrimaryKeyHolder;

import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.NotPersistent;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.identity.LongIdentity;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * Application identity makes the id field the key, wrapped as a LongIdentity. Cacheable "false"
 * keeps instances out of the JDO second-level cache.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_QueueTable implements PrimaryKeyHolder, javax.jdo.spi.PersistenceCapable {

	/**
	 * The store assigns the key through an identity column. An instance built with the no-arg
	 * constructor therefore has a null id until it is persisted.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * Stored in a 10-character VARCHAR column, so longer names do not fit the schema.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 10)
	private String name;

	@Persistent
	private Integer rate;

	/**
	 * Stored in a one-character CHAR column.
	 */
	@Persistent
	@Column(jdbcType = "CHAR", length = 1)
	private String rateUnit;

	@Persistent
	private Integer bucketSize;

	@Persistent
	private Integer maxConcurrent;

	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	/**
	 * num, sec and size have no JDO field number, so the StateManager never reads or writes them.
	 * They default to 0, no constructor sets them, and they are not kept across a reload.
	 */
	@NotPersistent
	private int num;
	@NotPersistent
	private int sec;
	@NotPersistent
	private int size;

	public Crawler_QueueTable() {
	}

	/**
	 * Assigns fields directly rather than through the jdoSet helpers. A new object has no
	 * StateManager yet, so the helpers would do the same. createDate and updateDate stay null.
	 */
	public Crawler_QueueTable(Long id, String name, Integer rate,
			String rateUnit, Integer bucketSize, Integer maxConcurrent) {
		this.id = id;
		this.name = name;
		this.rate = rate;
		this.rateUnit = rateUnit;
		this.bucketSize = bucketSize;
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * jdoGetid reads the field without consulting the StateManager, unlike the other getters.
	 */
	public Long getId() {
		return jdoGetid(this);
	}

	public void setId(Long id) {
		jdoSetid(this, id);
	}

	public String getName() {
		return jdoGetname(this);
	}

	public void setName(String name) {
		jdoSetname(this, name);
	}

	public Integer getRate() {
		return jdoGetrate(this);
	}

	public void setRate(Integer rate) {
		jdoSetrate(this, rate);
	}

	public String getRateUnit() {
		return jdoGetrateUnit(this);
	}

	public void setRateUnit(String rateUnit) {
		jdoSetrateUnit(this, rateUnit);
	}

	public Integer getBucketSize() {
		return jdoGetbucketSize(this);
	}

	public void setBucketSize(Integer bucketSize) {
		jdoSetbucketSize(this, bucketSize);
	}

	public Integer getMaxConcurrent() {
		return jdoGetmaxConcurrent(this);
	}

	public void setMaxConcurrent(Integer maxConcurrent) {
		jdoSetmaxConcurrent(this, maxConcurrent);
	}

	public Date getCreateDate() {
		return jdoGetcreateDate(this);
	}

	public void setCreateDate(Date createDate) {
		jdoSetcreateDate(this, createDate);
	}

	public Date getUpdateDate() {
		return jdoGetupdateDate(this);
	}

	public void setUpdateDate(Date updateDate) {
		jdoSetupdateDate(this, updateDate);
	}

	/**
	 * Plain accessors for the non-persistent working values, with no StateManager involvement.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Satisfies PrimaryKeyHolder with the same value getId returns, which is null before the first
	 * persist.
	 */
	@Override
	public Object primaryKey() {
		return jdoGetid(this);
	}

	/**
	 * Metadata arrays indexed by field number. jdoFieldNames is filled by its initializer, which
	 * runs before the static block below, so registerClass sees it populated.
	 */
	private static final byte[] jdoFieldFlags;
	private static final Class jdoFieldTypes[];
	private static final String jdoFieldNames[] = __jdoFieldNamesInit();
	private static final Class jdoPersistenceCapableSuperclass;
	private static final int jdoInheritedFieldCount;

	/**
	 * jdoStateManager stays null while the object is transient. The accessor helpers compare
	 * jdoFlags with 0: jdoSuperClone sets it to 0, and attaching a StateManager sets it to 1.
	 */
	protected transient StateManager jdoStateManager;
	protected transient byte jdoFlags;

	/**
	 * No detached state is tracked, so this reports false in every case.
	 */
	public boolean jdoIsDetached() {
		return false;
	}

	/**
	 * Factory the StateManager calls on the prototype registered in the static block. It yields a
	 * blank instance already bound to the given manager.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager) {
		Crawler_QueueTable crawler_QueueTable = new Crawler_QueueTable();
		crawler_QueueTable.jdoFlags = 1;
		crawler_QueueTable.jdoStateManager = stateManager;
		return crawler_QueueTable;
	}

	/**
	 * Same as above, but also loads id from the object id, which must be a LongIdentity or a
	 * ClassCastException follows.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager,
			Object obj) {
		Crawler_QueueTable crawler_QueueTable = new Crawler_QueueTable();
		crawler_QueueTable.jdoFlags = 1;
		crawler_QueueTable.jdoStateManager = stateManager;
		crawler_QueueTable.jdoCopyKeyFieldsFromObjectId(obj);
		return crawler_QueueTable;
	}

	/**
	 * The StateManager pushes a value into field number i, for example i = 4 writes name. Any
	 * index outside 0..7 throws IllegalArgumentException, as does calling this with no manager
	 * attached.
	 */
	public void jdoReplaceField(int i) {
		if (jdoStateManager == null) {
			throw new IllegalStateException("state manager is null");
		}
		switch (i) {
		case 0:
			bucketSize = (Integer) jdoStateManager.replacingObjectField(this, i);
			break;

		case 1:
			createDate = (Date) jdoStateManager.replacingObjectField(this, i);
			break;

		case 2:
			id = (Long) jdoStateManager.replacingObjectField(this, i);
			break;

		case 3:
			maxConcurrent = (Integer) jdoStateManager.replacingObjectField(this, i);
			break;

		case 4:
			name = jdoStateManager.replacingStringField(this, i);
			break;

		case 5:
			rate = (Integer) jdoStateManager.replacingObjectField(this, i);
			break;

		case 6:
			rateUnit = jdoStateManager.replacingStringField(this, i);
			break;

		case 7:
			updateDate = (Date) jdoStateManager.replacingObjectField(this, i);
			break;

		default:
			throw new IllegalArgumentException((new StringBuffer()).append(
					"out of field index :").append(i).toString());
		}
	}

	/**
	 * The reverse of jdoReplaceField: hands the current value of field i to the StateManager. The
	 * two String fields go through the String-specific callback.
	 */
	public void jdoProvideField(int i) {
		if (jdoStateManager == null) {
			throw new IllegalStateException("state manager is null");
		}
		switch (i) {
		case 0:
			jdoStateManager.providedObjectField(this, i, bucketSize);
			break;

		case 1:
			jdoStateManager.providedObjectField(this, i, createDate);
			break;

		case 2:
			jdoStateManager.providedObjectField(this, i, id);
			break;

		case 3:
			jdoStateManager.providedObjectField(this, i, maxConcurrent);
			break;

		case 4:
			jdoStateManager.providedStringField(this, i, name);
			break;

		case 5:
			jdoStateManager.providedObjectField(this, i, rate);
			break;

		case 6:
			jdoStateManager.providedStringField(this, i, rateUnit);
			break;

		case 7:
			jdoStateManager.providedObjectField(this, i, updateDate);
			break;

		default:
			throw new IllegalArgumentException((new StringBuffer()).append(
					"out of field index :").append(i).toString());
		}
	}

	/**
	 * Copies the raw field value from another instance, with no StateManager call. Date fields end
	 * up sharing the same Date object.
	 */
	protected final void jdoCopyField(Crawler_QueueTable crawler_QueueTable, int i) {
		switch (i) {
		case 0:
			bucketSize = crawler_QueueTable.bucketSize;
			break;

		case 1:
			createDate = crawler_QueueTable.createDate;
			break;

		case 2:
			id = crawler_QueueTable.id;
			break;

		case 3:
			maxConcurrent = crawler_QueueTable.maxConcurrent;
			break;

		case 4:
			name = crawler_QueueTable.name;
			break;

		case 5:
			rate = crawler_QueueTable.rate;
			break;

		case 6:
			rateUnit = crawler_QueueTable.rateUnit;
			break;

		case 7:
			updateDate = crawler_QueueTable.updateDate;
			break;

		default:
			throw new IllegalArgumentException((new StringBuffer()).append(
					"out of field index :").append(i).toString());
		}
	}

	/**
	 * Both instances must be managed by the same StateManager. Fields are copied from the last
	 * entry of fieldNumbers back to the first.
	 */
	public void jdoCopyFields(Object obj, int fieldNumbers[]) {
		if (jdoStateManager == null) {
			throw new IllegalStateException("state manager is null");
		}
		if (fieldNumbers == null) {
			throw new IllegalStateException("fieldNumbers is null");
		}
		if (!(obj instanceof Crawler_QueueTable)) {
			throw new IllegalArgumentException(
					"object is not an object of type com.evsaro.crawler.model.Crawler_QueueTable");
		}
		Crawler_QueueTable crawler_QueueTable = (Crawler_QueueTable) obj;
		if (jdoStateManager != crawler_QueueTable.jdoStateManager) {
			throw new IllegalArgumentException("state managers do not match");
		}
		for (int i = fieldNumbers.length - 1; i >= 0; i--) {
			jdoCopyField(crawler_QueueTable, fieldNumbers[i]);
		}
	}

	/**
	 * The single key value goes to the consumer as field number 2, which is id.
	 */
	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc,
			Object oid) {
		if (fc == null) {
			throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
		}
		if (!(oid instanceof LongIdentity)) {
			throw new ClassCastException(
					"oid is not instanceof javax.jdo.identity.LongIdentity");
		} else {
			fc.storeObjectField(2, ((LongIdentity) oid).getKey());
			return;
		}
	}

	/**
	 * A null argument also fails the instanceof test, so it throws ClassCastException, as the
	 * message says.
	 */
	protected void jdoCopyKeyFieldsFromObjectId(Object obj) {
		if (!(obj instanceof LongIdentity)) {
			throw new ClassCastException(
					"key class is not javax.jdo.identity.LongIdentity or null");
		} else {
			LongIdentity o = (LongIdentity) obj;
			id = o.getKey();
			return;
		}
	}

	/**
	 * Null while transient, since only a StateManager knows the object id.
	 */
	public final Object jdoGetObjectId() {
		if (jdoStateManager != null) {
			return jdoStateManager.getObjectId(this);
		} else {
			return null;
		}
	}

	/**
	 * With single-field identity, an id object is built by jdoNewObjectIdInstance instead, so both
	 * variants of this method always throw.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object obj) {
		throw new JDOFatalInternalException(
				"It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs,
			Object oid) {
		throw new JDOFatalInternalException(
				"It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	/**
	 * Null when unmanaged. The version comes solely from the StateManager.
	 */
	public final Object jdoGetVersion() {
		if (jdoStateManager != null) {
			return jdoStateManager.getVersion(this);
		} else {
			return null;
		}
	}

	/**
	 * Lets the StateManager load or prepare fields before serialization; a no-op when transient.
	 */
	protected final void jdoPreSerialize() {
		if (jdoStateManager != null) {
			jdoStateManager.preSerialize(this);
		}
	}

	public final PersistenceManager jdoGetPersistenceManager() {
		return jdoStateManager != null ? jdoStateManager
				.getPersistenceManager(this) : null;
	}

	public final Object jdoGetTransactionalObjectId() {
		return jdoStateManager != null ? jdoStateManager
				.getTransactionalObjectId(this) : null;
	}

	/**
	 * This and the following state queries return false when no StateManager is attached, so a
	 * transient object is never deleted, dirty, new, persistent or transactional.
	 */
	public final boolean jdoIsDeleted() {
		return jdoStateManager != null ? jdoStateManager.isDeleted(this)
				: false;
	}

	public final boolean jdoIsDirty() {
		if (jdoStateManager != null) {
			return jdoStateManager.isDirty(this);
		} else {
			return false;
		}
	}

	public final boolean jdoIsNew() {
		return jdoStateManager != null ? jdoStateManager.isNew(this) : false;
	}

	public final boolean jdoIsPersistent() {
		return jdoStateManager != null ? jdoStateManager.isPersistent(this)
				: false;
	}

	public final boolean jdoIsTransactional() {
		return jdoStateManager != null ? jdoStateManager.isTransactional(this)
				: false;
	}

	/**
	 * Without a StateManager there is nothing to record, so the call is ignored.
	 */
	public void jdoMakeDirty(String fieldName) {
		if (jdoStateManager != null) {
			jdoStateManager.makeDirty(this, fieldName);
		}
	}

	/**
	 * Wraps the current id value together with this class in a LongIdentity.
	 */
	public Object jdoNewObjectIdInstance() {
		return new LongIdentity(getClass(), id);
	}

	/**
	 * Accepts the key either as a String, which LongIdentity parses, or as a Long. Any other type
	 * fails at the Long cast with ClassCastException.
	 */
	public Object jdoNewObjectIdInstance(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("key is null");
		}
		if ((obj instanceof String)) {
			return new LongIdentity(getClass(), (String) obj);
		} else {
			return new LongIdentity(getClass(), (Long) obj);
		}
	}

	/**
	 * Walks fieldNumbers from last to first. Each entry must be 0..7 or jdoProvideField throws.
	 */
	public final void jdoProvideFields(int fieldNumbers[]) {
		if (fieldNumbers == null) {
			throw new IllegalArgumentException("argment is null");
		}
		for (int i = fieldNumbers.length - 1; i >= 0; i--) {
			jdoProvideField(fieldNumbers[i]);
		}

	}

	/**
	 * Walks fieldNumbers in order, letting the StateManager overwrite each listed field.
	 */
	public final void jdoReplaceFields(int fieldNumbers[]) {
		if (fieldNumbers == null) {
			throw new IllegalArgumentException("argument is null");
		}
		for (int i = 0, n = fieldNumbers.length; i < n; i++) {
			jdoReplaceField(fieldNumbers[i]);
		}
	}

	/**
	 * Refreshes jdoFlags from the StateManager; skipped while unmanaged.
	 */
	public final void jdoReplaceFlags() {
		if (jdoStateManager != null) {
			jdoFlags = jdoStateManager.replacingFlags(this);
		}
	}

	/**
	 * Synchronized so two threads cannot attach managers at once. An existing manager decides what
	 * replaces it, which may be null to release the object. A first attachment is checked with
	 * JDOImplHelper for permission, then flags are set to 1.
	 */
	public final synchronized void jdoReplaceStateManager(StateManager stateManager) {
		if (jdoStateManager != null) {
			jdoStateManager = jdoStateManager.replacingStateManager(this,
					stateManager);
		} else {
			JDOImplHelper.checkAuthorizedStateManager(stateManager);
			jdoStateManager = stateManager;
			jdoFlags = 1;
		}
	}

	/**
	 * This array's order defines the field numbers used by every switch and accessor helper.
	 */
	private static final String[] __jdoFieldNamesInit() {
		return (new String[] { "bucketSize", "createDate", "id",
				"maxConcurrent", "name", "rate", "rateUnit", "updateDate" });
	}

	/**
	 * Declared types, parallel to jdoFieldNames, so entry 2 is Long for id.
	 */
	private static final Class[] __jdoFieldTypesInit() {
		return (new Class[] { ___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.Long"),
				___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.util.Date") });
	}

	/**
	 * One flag byte per field in the same order. id, at index 2, carries a different value from
	 * the others.
	 */
	private static final byte[] __jdoFieldFlagsInit() {
		return (new byte[] { 21, 21, 24, 21, 21, 21, 21, 21 });
	}

	/**
	 * No persistent superclass, so field numbering starts at 0 and this class owns all 8 numbers.
	 * Adding a persistent field means updating the names, types, flags, this count and every
	 * switch together.
	 */
	protected static int __jdoGetInheritedFieldCount() {
		return 0;
	}

	protected static int jdoGetManagedFieldCount() {
		return 8;
	}

	private static Class __jdoPersistenceCapableSuperclassInit() {
		return null;
	}

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing type fails class
	 * initialization instead of being ignored.
	 */
	public static Class ___jdo$loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	static {
		// The arrays must be built before registerClass. The throwaway instance passed there is
		// the prototype on which jdoNewInstance is later called.
		jdoFieldTypes = __jdoFieldTypesInit();
		jdoFieldFlags = __jdoFieldFlagsInit();
		jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
		jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
		JDOImplHelper
				.registerClass(
						___jdo$loadClass("com.evsaro.crawler.model.Crawler_QueueTable"),
						jdoFieldNames,
						jdoFieldTypes,
						jdoFieldFlags,
						jdoPersistenceCapableSuperclass,
						new Crawler_QueueTable());
	}

	/**
	 * The copy starts unmanaged: flags 0 and no StateManager. Its accessors then read and write
	 * fields directly.
	 */
	private Object jdoSuperClone() throws CloneNotSupportedException {
		Crawler_QueueTable storage = (Crawler_QueueTable) super.clone();
		storage.jdoFlags = 0;
		storage.jdoStateManager = null;
		return storage;
	}

	/**
	 * Returns the field directly when the object is unmanaged (flags at or below 0, or no manager)
	 * or the field is already loaded. Otherwise it asks the manager, passing the current value.
	 * For example, a hollow managed object with field 0 not loaded gets bucketSize from
	 * getObjectField, which may fetch it from the store.
	 */
	private static Integer jdoGetbucketSize(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 0))
			return crawler_QueueTable.bucketSize;
		else
			return (Integer) crawler_QueueTable.jdoStateManager.getObjectField(
					crawler_QueueTable, 0, crawler_QueueTable.bucketSize);
	}

	/**
	 * Writes directly only when flags are 0 or no manager is attached. Otherwise the manager
	 * receives both the old and new values, so it can mark field 0 dirty and apply the change.
	 */
	private static void jdoSetbucketSize(Crawler_QueueTable crawler_QueueTable,
			Integer bucketSize) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.bucketSize = bucketSize;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(
					crawler_QueueTable, 0, crawler_QueueTable.bucketSize,
					bucketSize);
	}

	/**
	 * Same lazy-read pattern as bucketSize, for field number 1.
	 */
	private static Date jdoGetcreateDate(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 1))
			return crawler_QueueTable.createDate;
		else
			return (Date) crawler_QueueTable.jdoStateManager.getObjectField(
					crawler_QueueTable, 1, crawler_QueueTable.createDate);
	}

	/**
	 * Same change-tracking write as bucketSize, for field number 1.
	 */
	private static void jdoSetcreateDate(Crawler_QueueTable crawler_QueueTable,
			Date createDate) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.createDate = createDate;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(
					crawler_QueueTable, 1, crawler_QueueTable.createDate,
					createDate);
	}

	/**
	 * Never consults the StateManager, so a managed object returns whatever id currently holds.
	 */
	private static Long jdoGetid(Crawler_QueueTable crawler_QueueTable) {
		return crawler_QueueTable.id;
	}

	/**
	 * Ignores jdoFlags and checks only for a manager. When one is attached, the key change is
	 * reported as field number 2.
	 */
	private static void jdoSetid(Crawler_QueueTable crawler_QueueTable,
			Long id) {
		if (crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.id = id;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(
					crawler_QueueTable, 2, crawler_QueueTable.id,
					id);
	}

	/**
	 * Lazy read for field number 3.
	 */
	private static Integer jdoGetmaxConcurrent(
			Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 3))
			return crawler_QueueTable.maxConcurrent;
		else
			return (Integer) crawler_QueueTable.jdoStateManager.getObjectField(
					crawler_QueueTable, 3, crawler_QueueTable.maxConcurrent);
	}

	/**
	 * Tracked write for field number 3.
	 */
	private static void jdoSetmaxConcurrent(
			Crawler_QueueTable crawler_QueueTable,
			Integer maxConcurrent) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.maxConcurrent = maxConcurrent;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(
					crawler_QueueTable, 3, crawler_QueueTable.maxConcurrent,
					maxConcurrent);
	}

	/**
	 * Lazy read for field number 4, using the String-typed StateManager callback.
	 */
	private static String jdoGetname(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 4))
			return crawler_QueueTable.name;
		else
			return crawler_QueueTable.jdoStateManager.getStringField(
					crawler_QueueTable, 4, crawler_QueueTable.name);
	}

	/**
	 * Tracked write for field number 4 through the String-typed callback.
	 */
	private static void jdoSetname(Crawler_QueueTable crawler_QueueTable,
			String s) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.name = s;
		else
			crawler_QueueTable.jdoStateManager.setStringField(
					crawler_QueueTable, 4, crawler_QueueTable.name, s);
	}

	/**
	 * Lazy read for field number 5.
	 */
	private static Integer jdoGetrate(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 5))
			return crawler_QueueTable.rate;
		else
			return (Integer) crawler_QueueTable.jdoStateManager.getObjectField(
					crawler_QueueTable, 5, crawler_QueueTable.rate);
	}

	/**
	 * Tracked write for field number 5.
	 */
	private static void jdoSetrate(Crawler_QueueTable crawler_QueueTable,
			Integer rate) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.rate = rate;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(crawler_QueueTable,
					5, crawler_QueueTable.rate, rate);
	}

	/**
	 * Lazy read for field number 6, using the String-typed callback.
	 */
	private static String jdoGetrateUnit(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 6))
			return crawler_QueueTable.rateUnit;
		else
			return crawler_QueueTable.jdoStateManager.getStringField(
					crawler_QueueTable, 6, crawler_QueueTable.rateUnit);
	}

	/**
	 * Tracked write for field number 6 through the String-typed callback.
	 */
	private static void jdoSetrateUnit(Crawler_QueueTable crawler_QueueTable,
			String s) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.rateUnit = s;
		else
			crawler_QueueTable.jdoStateManager.setStringField(crawler_QueueTable,
					6, crawler_QueueTable.rateUnit, s);
	}

	/**
	 * Lazy read for field number 7.
	 */
	private static Date jdoGetupdateDate(Crawler_QueueTable crawler_QueueTable) {
		if (crawler_QueueTable.jdoFlags <= 0
				|| crawler_QueueTable.jdoStateManager == null
				|| crawler_QueueTable.jdoStateManager.isLoaded(
						crawler_QueueTable, 7))
			return crawler_QueueTable.updateDate;
		else
			return (Date) crawler_QueueTable.jdoStateManager.getObjectField(
					crawler_QueueTable, 7, crawler_QueueTable.updateDate);
	}

	/**
	 * Tracked write for field number 7. The manager receives the old Date reference alongside the
	 * new one.
	 */
	private static void jdoSetupdateDate(Crawler_QueueTable crawler_QueueTable,
			Date updateDate) {
		if (crawler_QueueTable.jdoFlags == 0
				|| crawler_QueueTable.jdoStateManager == null)
			crawler_QueueTable.updateDate = updateDate;
		else
			crawler_QueueTable.jdoStateManager.setObjectField(
					crawler_QueueTable, 7, crawler_QueueTable.updateDate,
					updateDate);
	}
}
