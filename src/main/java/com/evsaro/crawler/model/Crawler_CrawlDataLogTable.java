/*
 * Holds one crawl task record (site id, task and queue names, several Integer counters, three
 * timestamps, a status code, a finished flag and a rate string) and makes it storable through JDO
 * under a datastore-assigned Long id. The public getters and setters delegate to private static
 * accessors. Each accessor either touches the field directly or routes through the attached
 * StateManager, depending on jdoFlags and whether a manager is present. A manager attaches through
 * jdoReplaceStateManager or jdoNewInstance, then pushes and pulls values by field number via
 * jdoProvideField, jdoReplaceField and jdoCopyField. Those methods, the accessors and the static
 * name, type and flag tables registered at class load all share one numbering: the sixteen
 * persistent fields in alphabetical order, createDate at 0 through urlQueueOut at 15.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;

import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.identity.LongIdentity;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * Application identity with a single Long key means object ids are LongIdentity instances, and
 * every key-copying method below relies on that.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_CrawlDataLogTable implements KeyedEntity, javax.jdo.spi.PersistenceCapable {
	/**
	 * The status field starts at 0, which equals STATUS_RUN, so a freshly constructed record
	 * reports that code until something sets it otherwise.
	 */
	public final static int STATUS_STOP = -1;
	public final static int STATUS_RUN = 0;
	public final static int STATUS_FINISHED = 1;

	/**
	 * The datastore's identity column assigns the key on insert, so a new instance keeps null here
	 * until it is stored or set by hand; this is field number 4.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	@Persistent
	private Long siteId;
	/**
	 * The schema limits this column to 30 characters; nothing on the Java side checks the length
	 * before storing.
	 */
	@Column(jdbcType = "VARCHAR", length = 30)
	@Persistent
	private String taskName;
	/**
	 * A boxed Integer, so it is null until set; callers that unbox it must handle that case, and
	 * the same holds for the other Integer counters.
	 */
	@Persistent
	private Integer urlException;
	@Persistent
	private Integer rulesError;
	@Persistent
	private Integer deploySuccess;
	@Persistent
	private java.util.Date createDate;// 任务创建时间
	@Persistent
	private java.util.Date finishDate;// 任务结束时间

	@Persistent
	private java.util.Date updateDate;// 最后一次更新时间
	/**
	 * Field number 14 in the shared numbering; like the other counters it is read through the
	 * state manager when the instance is managed and the field is not yet loaded.
	 */
	@Persistent
	private Integer urlQueueIn;
	@Persistent
	private Integer urlQueueOut;
	@Persistent
	private Integer dataCount;
	/**
	 * The schema limits this column to 15 characters, half the width of taskName.
	 */
	@Column(jdbcType = "VARCHAR", length = 15)
	@Persistent
	private String queueName;
	/**
	 * The default applies only to instances built with the constructor; when a state manager
	 * replaces field 10, the stored value overwrites it.
	 */
	@Persistent
	private Integer status = 0;
	/**
	 * Stored independently of status; nothing in this class keeps the flag and the status code in
	 * step.
	 */
	@Persistent
	private Boolean isFinished;
	/**
	 * Field number 7; because it is a String, the accessors and field transfers use the manager's
	 * String-specific calls rather than the Object ones.
	 */
	@Persistent
	private String rate;

	/**
	 * Reads id straight from the field and never through the state manager, because jdoGetid skips
	 * the loaded check that every other getter makes.
	 */
	public Long getId() {
		return jdoGetid(this);
	}

	/**
	 * With no state manager the value is written directly; once managed, the manager receives the
	 * old and new values for field 4 and decides how to apply them.
	 */
	public void setId(Long id) {
		jdoSetid(this, id);
	}

	/**
	 * Like every getter here except getId, this may ask the state manager to fetch field 9 first,
	 * when the instance is managed and the field is not loaded.
	 */
	public Long getSiteId() {
		return jdoGetsiteId(this);
	}

	public void setSiteId(Long siteId) {
		jdoSetsiteId(this, siteId);
	}

	public String getTaskName() {
		return jdoGettaskName(this);
	}

	public void setTaskName(String taskName) {
		jdoSettaskName(this, taskName);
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

	public Date getFinishDate() {
		return jdoGetfinishDate(this);
	}

	public void setFinishDate(Date finishDate) {
		jdoSetfinishDate(this, finishDate);
	}

	public Integer getUrlQueueIn() {
		return jdoGeturlQueueIn(this);
	}

	public void setUrlQueueIn(Integer urlQueueIn) {
		jdoSeturlQueueIn(this, urlQueueIn);
	}

	public Integer getUrlQueueOut() {
		return jdoGeturlQueueOut(this);
	}

	public void setUrlQueueOut(Integer urlQueueOut) {
		jdoSeturlQueueOut(this, urlQueueOut);
	}

	public Integer getDataCount() {
		return jdoGetdataCount(this);
	}

	public void setDataCount(Integer dataCount) {
		jdoSetdataCount(this, dataCount);
	}

	public String getQueueName() {
		return jdoGetqueueName(this);
	}

	public void setQueueName(String queueName) {
		jdoSetqueueName(this, queueName);
	}

	public Integer getUrlException() {
		return jdoGeturlException(this);
	}

	public void setUrlException(Integer urlException) {
		jdoSeturlException(this, urlException);
	}

	public Integer getRulesError() {
		return jdoGetrulesError(this);
	}

	public void setRulesError(Integer rulesError) {
		jdoSetrulesError(this, rulesError);
	}

	public Integer getDeploySuccess() {
		return jdoGetdeploySuccess(this);
	}

	public void setDeploySuccess(Integer deploySuccess) {
		jdoSetdeploySuccess(this, deploySuccess);
	}

	/**
	 * 抓取速率
	 */
	public String getRate() {
		return jdoGetrate(this);
	}

	public void setRate(String rate) {
		jdoSetrate(this, rate);
	}

	public Integer getStatus() {
		return jdoGetstatus(this);
	}

	public void setStatus(Integer status) {
		jdoSetstatus(this, status);
	}

	/**
	 * Returns a Boolean that is null on a fresh instance, so unboxing it to boolean would throw
	 * NullPointerException.
	 */
	public Boolean getIsFinished() {
		return jdoGetisFinished(this);
	}

	public void setIsFinished(Boolean isFinished) {
		jdoSetisFinished(this, isFinished);
	}

	/**
	 * Gives KeyedEntity the same raw value as getId, so it is null until the datastore assigns an
	 * id.
	 */
	@Override
	public Object primaryKey() {
		return jdoGetid(this);
	}

	/**
	 * A public no-argument constructor is required here, because jdoNewInstance and the static
	 * registration block both create instances through it.
	 */
	public  Crawler_CrawlDataLogTable() {
		
	}
	/**
	 * Pulls the long key out of a LongIdentity and hands it to the consumer as field 4, which is
	 * id; for example, an identity wrapping 42 results in storeObjectField(4, 42). A null consumer
	 * is rejected before the type check, and any other id class, including null, gets
	 * ClassCastException.
	 */
	@Override
	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer consumer, Object oid) {
		if (consumer == null) {
            throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
        }
        if (!(oid instanceof LongIdentity)) {
            throw new ClassCastException("oid is not instanceof " + "javax.jdo.identity.LongIdentity");
        }
        LongIdentity identity = (LongIdentity)oid;
        consumer.storeObjectField(4, identity.getKey());
		
	}

	/**
	 * Writes the key straight into id without going through any manager;
	 * jdoNewInstance(stateManager, oid) uses it to seed a new instance with its identity.
	 */
	protected void jdoCopyKeyFieldsFromObjectId(Object oid) {
		if (!(oid instanceof LongIdentity)) {
            throw new ClassCastException("key class is not " + "javax.jdo.identity.LongIdentity" + " or null");
        }
        LongIdentity identity = (LongIdentity)oid;
        this.id = identity.getKey();
		
	}

	/**
	 * With single-field identity the id object holds the key itself, so copying fields into an
	 * existing id object is refused outright, and both overloads throw.
	 */
	@Override
	public void jdoCopyKeyFieldsToObjectId(Object oid) {
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
		
	}

	@Override
	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier supplier, Object oid) {
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
		
	}

	/**
	 * Like the other status queries below, this gives a neutral answer (null or false) for an
	 * unmanaged instance and otherwise asks the manager.
	 */
	@Override
	public final Object jdoGetObjectId() {
		if (jdoStateManager != null) {
            return jdoStateManager.getObjectId(this);
        }
        return null;
	}

	@Override
	public final PersistenceManager jdoGetPersistenceManager() {
		return jdoStateManager != null ? jdoStateManager.getPersistenceManager(this) : null;
	}

	@Override
	public final Object jdoGetTransactionalObjectId() {
		return jdoStateManager != null ? jdoStateManager.getTransactionalObjectId(this) : null;
	}

	@Override
	public final Object jdoGetVersion() {
		if (jdoStateManager != null) {
            return jdoStateManager.getVersion(this);
        }
        return null;
	}

	/**
	 * Lets the manager load or prepare fields before serialization; jdoStateManager and jdoFlags
	 * are transient, so a deserialized copy arrives unmanaged.
	 */
	protected final void jdoPreSerialize() {
		if (jdoStateManager != null) {
            jdoStateManager.preSerialize(this);
        }
	}

	@Override
	public final boolean jdoIsDeleted() {
		return jdoStateManager != null ? jdoStateManager.isDeleted(this) : false;
	}

	/**
	 * Always reports not detached, whatever the manager state.
	 */
	@Override
	public boolean jdoIsDetached() {
		return false;
	}

	@Override
	public final boolean jdoIsDirty() {
		if (jdoStateManager != null) {
            return jdoStateManager.isDirty(this);
        }
        return false;
	}

	@Override
	public final boolean jdoIsNew() {
		return jdoStateManager != null ? jdoStateManager.isNew(this) : false;
	}

	@Override
	public final boolean jdoIsPersistent() {
		return jdoStateManager != null ? jdoStateManager.isPersistent(this) : false;
	}

	@Override
	public final boolean jdoIsTransactional() {
		return jdoStateManager != null ? jdoStateManager.isTransactional(this) : false;
	}

	/**
	 * Does nothing on an unmanaged instance, so marking a field dirty there has no effect.
	 */
	@Override
	public void jdoMakeDirty(String fieldName) {
		if (jdoStateManager != null) {
            jdoStateManager.makeDirty(this, fieldName);
        }
		
	}

	/**
	 * Builds an identity from the current id, so it is meaningful only once id holds a value.
	 */
	@Override
	public Object jdoNewObjectIdInstance() {
		return new LongIdentity(this.getClass(), this.id);
	}

	/**
	 * String keys go to the LongIdentity String constructor, which parses them; any other key is
	 * cast to Long. For example, "17" and 17L both yield an id for key 17, while an Integer 17
	 * throws ClassCastException.
	 */
	@Override
	public Object jdoNewObjectIdInstance(Object key) {
		if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (!(key instanceof String)) {
            return new LongIdentity(this.getClass(), (Long)key);
        } else {
            return new LongIdentity(this.getClass(), (String)key);
        }
	}

	/**
	 * Hands the current raw value of one field to the manager, using the String call for fields 6,
	 * 7 and 11 and the Object call for the rest. Numbers outside 0 to 15 throw, and the case
	 * numbers must match the jdoFieldNames order.
	 */
	@Override
	public void jdoProvideField(int fieldNumber) {
		if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        switch (fieldNumber) {
            case 0:
                jdoStateManager.providedObjectField(this, fieldNumber, createDate);
                break;
	
	            case 1:
	                jdoStateManager.providedObjectField(this, fieldNumber, dataCount);
	                break;
	
	            case 2:
	                jdoStateManager.providedObjectField(this, fieldNumber, deploySuccess);
	                break;
	
	            case 3:
	                jdoStateManager.providedObjectField(this, fieldNumber, finishDate);
	                break;
	
	            case 4:
	                jdoStateManager.providedObjectField(this, fieldNumber, id);
	                break;
	
	            case 5:
	                jdoStateManager.providedObjectField(this, fieldNumber, isFinished);
	                break;
	
	            case 6:
	                jdoStateManager.providedStringField(this, fieldNumber, queueName);
	                break;
	
	            case 7:
	                jdoStateManager.providedStringField(this, fieldNumber, rate);
	                break;
	
	            case 8:
	                jdoStateManager.providedObjectField(this, fieldNumber, rulesError);
	                break;
	
	            case 9:
	                jdoStateManager.providedObjectField(this, fieldNumber, siteId);
	                break;
	
	            case 10:
	                jdoStateManager.providedObjectField(this, fieldNumber, status);
	                break;
	
	            case 11:
	                jdoStateManager.providedStringField(this, fieldNumber, taskName);
	                break;
	
	            case 12:
	                jdoStateManager.providedObjectField(this, fieldNumber, updateDate);
	                break;
	
	            case 13:
	                jdoStateManager.providedObjectField(this, fieldNumber, urlException);
	                break;
	
	            case 14:
	                jdoStateManager.providedObjectField(this, fieldNumber, urlQueueIn);
	                break;
	
	            case 15:
	                jdoStateManager.providedObjectField(this, fieldNumber, urlQueueOut);
	                break;
	
	            default:
	                throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(fieldNumber).toString());
            }
		
	}

	@Override
	public final void jdoProvideFields(int[] fieldNumbers) {
		if (fieldNumbers == null) {
            throw new IllegalArgumentException("argment is null");
        }
        // Walks the array from last to first, so {1, 4, 9} provides 9, then 4, then 1; an empty
        // array does nothing.
        int i = fieldNumbers.length - 1;
        if (i >= 0) {
            do {
                jdoProvideField(fieldNumbers[i]);
            } while (--i >= 0);
        }
		
	}

	/**
	 * Inverse of jdoProvideField: it asks the manager for a value and assigns the field directly
	 * with a cast to the declared type, so a value of another type throws ClassCastException.
	 */
	@Override
	public void jdoReplaceField(int fieldNumber) {
		if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        switch (fieldNumber) {
            case 0:
                createDate = (Date)jdoStateManager.replacingObjectField(this, fieldNumber);
                break;
	
	            case 1:
	                dataCount = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 2:
	                deploySuccess = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 3:
	                finishDate = (Date)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 4:
	                id = (Long)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 5:
	                isFinished = (Boolean)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 6:
	                queueName = jdoStateManager.replacingStringField(this, fieldNumber);
	                break;
	
	            case 7:
	                rate = jdoStateManager.replacingStringField(this, fieldNumber);
	                break;
	
	            case 8:
	                rulesError = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 9:
	                siteId = (Long)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 10:
	                status = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 11:
	                taskName = jdoStateManager.replacingStringField(this, fieldNumber);
	                break;
	
	            case 12:
	                updateDate = (Date)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 13:
	                urlException = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 14:
	                urlQueueIn = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            case 15:
	                urlQueueOut = (Integer)jdoStateManager.replacingObjectField(this, fieldNumber);
	                break;
	
	            default:
	                throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(fieldNumber).toString());
            }
		
	}

	@Override
	public final void jdoReplaceFields(int[] fieldNumbers) {
		if (fieldNumbers == null) {
            throw new IllegalArgumentException("argument is null");
        }
        // Unlike jdoProvideFields, this walks the array front to back; an empty array does
        // nothing.
        int length = fieldNumbers.length;
        if (length > 0) {
            int j = 0;
            do {
                jdoReplaceField(fieldNumbers[j]);
            } while (++j < length);
        }		
	}

	/**
	 * Refreshes jdoFlags from the manager; the accessors read jdoFlags on every get and set, so
	 * this value decides whether field access is intercepted.
	 */
	@Override
	public final void jdoReplaceFlags() {
		if (jdoStateManager != null)
            jdoFlags = jdoStateManager.replacingFlags(this);
		
	}

	/**
	 * Synchronized so that two managers cannot attach at once. An existing manager decides what
	 * replaces it, and its return value is stored. A first manager passes through JDOImplHelper's
	 * authorization check and sets flags to 1, after which getters of unloaded fields go to the
	 * manager.
	 */
	@Override
	public final synchronized void jdoReplaceStateManager(StateManager stateManager) {
		if (jdoStateManager != null)
            jdoStateManager = jdoStateManager.replacingStateManager(this, stateManager);
        else {
            JDOImplHelper.checkAuthorizedStateManager(stateManager);
            jdoStateManager = stateManager;
            jdoFlags = 1;
        }
		
	}

	@Override
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager) {
		// Creates a managed instance, typically from the prototype registered below; it is managed
		// from the start with flags 1, and its fields keep the constructor defaults, such as
		// status 0.
		Crawler_CrawlDataLogTable table = new Crawler_CrawlDataLogTable();
        table.jdoFlags = 1;
        table.jdoStateManager = stateManager;
        return table;
	}

	@Override
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager, Object oid) {
		// Same as the overload above, but also copies the id from the given LongIdentity; a wrong
		// id type throws before any object is returned.
		Crawler_CrawlDataLogTable table = new Crawler_CrawlDataLogTable();
        table.jdoFlags = 1;
        table.jdoStateManager = stateManager;
        table.jdoCopyKeyFieldsFromObjectId(oid);
        return table;
	}
	
	/**
	 * These static arrays are initialized in declaration order before the static block below,
	 * which passes them to JDOImplHelper; moving the block above them would register nulls.
	 */
	private static final String[] jdoFieldNames = __jdoFieldNamesInit();

	private static final Class[] jdoFieldTypes = __jdoFieldTypesInit();
	
	/**
	 * Holds one entry per field, in the same order as jdoFieldNames.
	 */
	private static final byte[] jdoFieldFlags = __jdoFieldFlagsInit();
	/**
	 * With zero inherited fields and a null persistent superclass, this class is the root of its
	 * persistent hierarchy, so its field numbers start at 0.
	 */
	private static final int jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
	private static final Class jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();

	// registers the field metadata of this class with the JDO runtime
	static {
		// Runs once at class load and registers a prototype built with the no-argument
		// constructor; if any listed type cannot be loaded, the class fails to initialize.
		JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_CrawlDataLogTable"), jdoFieldNames,
				jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Crawler_CrawlDataLogTable());
	}	
	
	/**
	 * Both fields are transient, so serialization never carries the manager or flags along with
	 * the data.
	 */
	protected transient StateManager jdoStateManager;
	protected transient byte jdoFlags;	
	
	  private static final String[] __jdoFieldNamesInit()
	    {
	      // The names are in alphabetical order, and the position of each name is the field number
	      // used in every switch and accessor.
	      return new String[] { "createDate", "dataCount", "deploySuccess", "finishDate", "id", "isFinished", "queueName", "rate", "rulesError", "siteId", "status", "taskName", "updateDate", "urlException", "urlQueueIn", "urlQueueOut" };
	    }

	  private static final Class[] __jdoFieldTypesInit()
	  {
	    // Parallel to the names array: entry 4 is Long for id, entries 6, 7 and 11 are String, and
	    // the others are Date, Integer, Boolean or Long as declared.
	    return new Class[] { ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.Boolean"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Long"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.util.Date"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Integer"), ___jdo$loadClass("java.lang.Integer") };
	  }

	  private static final byte[] __jdoFieldFlagsInit()
	  {
	    return new byte[] { 21, 21, 21, 21, 24, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21 };
	  }

	  protected static int __jdoGetInheritedFieldCount()
	  {
	    return 0;
	  }

	  /**
	   * Must equal the length of the names array, 16, so field numbers run from 0 to 15.
	   */
	  protected static int jdoGetManagedFieldCount()
	  {
	    return 16;
	  }

	  private static Class __jdoPersistenceCapableSuperclassInit()
	  {
	    return null;
	  }

	  /**
	   * Wraps ClassNotFoundException in NoClassDefFoundError so that static initializers, which
	   * cannot throw checked exceptions, can call it.
	   */
	  public static Class ___jdo$loadClass(String className)
	  {
	    try
	    {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

	  /**
	   * The copy starts unmanaged, with flags 0 and no manager, so its accessors read and write
	   * fields directly.
	   */
	  private Object jdoSuperClone() throws CloneNotSupportedException
	  {
	    Crawler_CrawlDataLogTable table = (Crawler_CrawlDataLogTable)super.clone();
	    table.jdoFlags = 0;
	    table.jdoStateManager = null;
	    return table;
	  }

	  /**
	   * Returns the field directly when flags are 0 or below, when the instance is unmanaged, or
	   * when field 0 is already loaded; otherwise the manager supplies the value and is given the
	   * current field content.
	   */
	  private static Date jdoGetcreateDate(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 0)))
	      return table.createDate;
	    return (Date)table.jdoStateManager.getObjectField(table, 0, table.createDate);
	  }

	  /**
	   * With flags 0 the value goes straight to the field. Otherwise an attached manager receives
	   * the old and new values and is responsible for setting the field, and with no manager the
	   * field is set directly.
	   */
	  private static void jdoSetcreateDate(Crawler_CrawlDataLogTable table, Date value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.createDate = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.createDate = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 0, table.createDate, value);
	    }
	  }

	  private static Integer jdoGetdataCount(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 1)))
	      return table.dataCount;
	    return (Integer)table.jdoStateManager.getObjectField(table, 1, table.dataCount);
	  }

	  private static void jdoSetdataCount(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.dataCount = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.dataCount = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 1, table.dataCount, value);
	    }
	  }

	  private static Integer jdoGetdeploySuccess(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 2)))
	      return table.deploySuccess;
	    return (Integer)table.jdoStateManager.getObjectField(table, 2, table.deploySuccess);
	  }

	  private static void jdoSetdeploySuccess(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.deploySuccess = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.deploySuccess = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 2, table.deploySuccess, value);
	    }
	  }

	  private static Date jdoGetfinishDate(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 3)))
	      return table.finishDate;
	    return (Date)table.jdoStateManager.getObjectField(table, 3, table.finishDate);
	  }

	  private static void jdoSetfinishDate(Crawler_CrawlDataLogTable table, Date value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.finishDate = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.finishDate = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 3, table.finishDate, value);
	    }
	  }

	  /**
	   * Unlike every other getter accessor, this ignores both flags and manager and returns the
	   * raw field.
	   */
	  private static Long jdoGetid(Crawler_CrawlDataLogTable table)
	  {
	    return table.id;
	  }

	  /**
	   * Checks only whether a manager is attached and ignores jdoFlags, unlike the other setter
	   * accessors.
	   */
	  private static void jdoSetid(Crawler_CrawlDataLogTable table, Long value)
	  {
	    if (table.jdoStateManager == null)
	    {
	      table.id = value;
	    }
	    else
	    {
	      table.jdoStateManager.setObjectField(table, 4, table.id, value);
	    }
	  }

	  private static Boolean jdoGetisFinished(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 5)))
	      return table.isFinished;
	    return (Boolean)table.jdoStateManager.getObjectField(table, 5, table.isFinished);
	  }

	  private static void jdoSetisFinished(Crawler_CrawlDataLogTable table, Boolean value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.isFinished = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.isFinished = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 5, table.isFinished, value);
	    }
	  }

	  /**
	   * String fields use getStringField and setStringField in place of the Object variants, with
	   * the same loaded and flag checks.
	   */
	  private static String jdoGetqueueName(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 6)))
	      return table.queueName;
	    return table.jdoStateManager.getStringField(table, 6, table.queueName);
	  }

	  private static void jdoSetqueueName(Crawler_CrawlDataLogTable table, String value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.queueName = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.queueName = value;
	        return;
	      }
	      table.jdoStateManager.setStringField(table, 6, table.queueName, value);
	    }
	  }

	  private static String jdoGetrate(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 7)))
	      return table.rate;
	    return table.jdoStateManager.getStringField(table, 7, table.rate);
	  }

	  private static void jdoSetrate(Crawler_CrawlDataLogTable table, String value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.rate = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.rate = value;
	        return;
	      }
	      table.jdoStateManager.setStringField(table, 7, table.rate, value);
	    }
	  }

	  private static Integer jdoGetrulesError(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 8)))
	      return table.rulesError;
	    return (Integer)table.jdoStateManager.getObjectField(table, 8, table.rulesError);
	  }

	  private static void jdoSetrulesError(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.rulesError = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.rulesError = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 8, table.rulesError, value);
	    }
	  }

	  private static Long jdoGetsiteId(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 9)))
	      return table.siteId;
	    return (Long)table.jdoStateManager.getObjectField(table, 9, table.siteId);
	  }

	  private static void jdoSetsiteId(Crawler_CrawlDataLogTable table, Long value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.siteId = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.siteId = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 9, table.siteId, value);
	    }
	  }

	  /**
	   * Field 10; a managed, unloaded instance gets its status from the manager rather than the 0
	   * default.
	   */
	  private static Integer jdoGetstatus(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 10)))
	      return table.status;
	    return (Integer)table.jdoStateManager.getObjectField(table, 10, table.status);
	  }

	  private static void jdoSetstatus(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.status = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.status = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 10, table.status, value);
	    }
	  }

	  private static String jdoGettaskName(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 11)))
	      return table.taskName;
	    return table.jdoStateManager.getStringField(table, 11, table.taskName);
	  }

	  private static void jdoSettaskName(Crawler_CrawlDataLogTable table, String value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.taskName = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.taskName = value;
	        return;
	      }
	      table.jdoStateManager.setStringField(table, 11, table.taskName, value);
	    }
	  }

	  private static Date jdoGetupdateDate(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 12)))
	      return table.updateDate;
	    return (Date)table.jdoStateManager.getObjectField(table, 12, table.updateDate);
	  }

	  private static void jdoSetupdateDate(Crawler_CrawlDataLogTable table, Date value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.updateDate = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.updateDate = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 12, table.updateDate, value);
	    }
	  }

	  private static Integer jdoGeturlException(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 13)))
	      return table.urlException;
	    return (Integer)table.jdoStateManager.getObjectField(table, 13, table.urlException);
	  }

	  private static void jdoSeturlException(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.urlException = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.urlException = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 13, table.urlException, value);
	    }
	  }

	  private static Integer jdoGeturlQueueIn(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 14)))
	      return table.urlQueueIn;
	    return (Integer)table.jdoStateManager.getObjectField(table, 14, table.urlQueueIn);
	  }

	  private static void jdoSeturlQueueIn(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.urlQueueIn = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.urlQueueIn = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 14, table.urlQueueIn, value);
	    }
	  }

	  /**
	   * Field 15 is the last index; adding a field means extending every switch, both tables and
	   * the managed count together.
	   */
	  private static Integer jdoGeturlQueueOut(Crawler_CrawlDataLogTable table)
	  {
	    if ((table.jdoFlags <= 0) || (table.jdoStateManager == null) || (table.jdoStateManager.isLoaded(table, 15)))
	      return table.urlQueueOut;
	    return (Integer)table.jdoStateManager.getObjectField(table, 15, table.urlQueueOut);
	  }

	  private static void jdoSeturlQueueOut(Crawler_CrawlDataLogTable table, Integer value)
	  {
	    if (table.jdoFlags == 0)
	    {
	      table.urlQueueOut = value;
	    }
	    else
	    {
	      if (table.jdoStateManager == null)
	      {
	        table.urlQueueOut = value;
	        return;
	      }
	      table.jdoStateManager.setObjectField(table, 15, table.urlQueueOut, value);
	    }
	  }

	/**
	 * Copies one raw field from another instance of this class without any manager involvement,
	 * using the same numbering; an unknown index throws.
	 */
	protected final void jdoCopyField(Crawler_CrawlDataLogTable other, int index) {
	    switch (index)
        {
            case 0:
                createDate = other.createDate;
                break;    
	            case 1:
	                dataCount = other.dataCount;
	                break;    
	            case 2:
	                deploySuccess = other.deploySuccess;
	                break;	    
	            case 3:
	                finishDate = other.finishDate;
	                break;	    
	            case 4:
	                id = other.id;
	                break;	    
	            case 5:
	                isFinished = other.isFinished;
	                break;    
	            case 6:
	                queueName = other.queueName;
	                break;	    
	            case 7:
	                rate = other.rate;
	                break;	    
	            case 8:
	                rulesError = other.rulesError;
	                break;	    
	            case 9:
	                siteId = other.siteId;
	                break;	    
	            case 10:
	                status = other.status;
	                break;	    
	            case 11:
	                taskName = other.taskName;
	                break;	    
	            case 12:
	                updateDate = other.updateDate;
	                break;	    
	            case 13:
	                urlException = other.urlException;
	                break;	    
	            case 14:
	                urlQueueIn = other.urlQueueIn;
	                break;	    
	            case 15:
	                urlQueueOut = other.urlQueueOut;
	                break;	    
	            default:
	                throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(index).toString());
		 	}		
	}

	@Override
	public void jdoCopyFields(Object source, int[] fieldNumbers) {
		  // A null manager or a null array raises IllegalStateException, while a wrong source type
		  // raises IllegalArgumentException.
		  if (jdoStateManager == null) {
		      throw new IllegalStateException("state manager is null");
		    }
	      if (fieldNumbers == null) {
		      throw new IllegalStateException("fieldNumbers is null");
		    }
	      
	      if (!(source instanceof Crawler_CrawlDataLogTable)) {
		      throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_CrawlDataLogTable");
		    }        
	        Crawler_CrawlDataLogTable table = (Crawler_CrawlDataLogTable)source;
	        // Both instances must share the same manager, which means copying between objects
	        // managed separately is rejected.
	        if (jdoStateManager != table.jdoStateManager) {
		      throw new IllegalArgumentException("state managers do not match");
		    }        
	        // Copies last to first through jdoCopyField, so the copy bypasses the setters and does
	        // not itself notify the manager of the change.
	        int i = fieldNumbers.length - 1;        
	        if (i >= 0) {
		      do {
		            jdoCopyField(table, fieldNumbers[i]);
		         } while (--i >= 0);
		    }
		
	}

}
