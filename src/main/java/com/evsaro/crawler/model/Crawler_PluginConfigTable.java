/*
 * Stores one crawler plugin configuration row (name, URL, type, main class, serialized properties
 * and library list, dates, label, sort order, plugin, site and file references) and implements the
 * JDO PersistenceCapable contract by hand. Public getters and setters call private static
 * accessors. Each accessor reads or writes the field directly unless a StateManager is attached,
 * in which case it may route through that manager depending on jdoFlags and the field's load
 * state. The manager moves values in and out through jdoReplaceField and jdoProvideField using
 * absolute field numbers 0 to 13. Those numbers must agree with the name, type and flag arrays
 * registered in the static block.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;
import com.evsaro.common.datastore.Text;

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

@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_PluginConfigTable implements KeyedEntity, javax.jdo.spi.PersistenceCapable {

	/**
	 * Identity value, also used as the single-field LongIdentity key at field number 2.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String name;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 200)
	private String pluginUrl;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 2)
	private String type;

	@Persistent
	private String mainclass;

	/**
	 * Kept as one serialized value rather than mapped to its own columns; its accessors skip the
	 * jdoFlags check.
	 */
	@Persistent(serialized = "true")
	private Text properties;

	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String label;

	@Persistent
	private Integer sortIndex;

	@Persistent
	private Long pluginId;

	/**
	 * The whole array is stored serialized, so changing one element in place is not seen by a
	 * setter call.
	 */
	@Persistent(serialized = "true")
	private String[] pluginLibs;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 200)
	private String filename;

	@Persistent
	private Long siteId;

	/**
	 * Null while the object is transient; when set, accessors may delegate loading and change
	 * tracking to it.
	 */
	protected transient StateManager jdoStateManager;

	/**
	 * Read-access state checked by most accessors: a positive value sends reads of unloaded fields
	 * through the manager, and any nonzero value sends writes through it.
	 */
	protected transient byte jdoFlags;

	public Crawler_PluginConfigTable() {
	}

	/**
	 * Leaves label, sortIndex, pluginId, pluginLibs, filename and siteId null.
	 */
	public Crawler_PluginConfigTable(Long id, String name, String pluginUrl, String type, String mainclass,
			Text properties, Date createDate, Date updateDate) {
		// Assigns fields directly; no state manager can be attached during construction.
		this.id = id;
		this.name = name;
		this.pluginUrl = pluginUrl;
		this.type = type;
		this.mainclass = mainclass;
		this.properties = properties;
		this.createDate = createDate;
		this.updateDate = updateDate;
	}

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

	public String getPluginUrl() {
		return jdoGetpluginUrl(this);
	}

	public void setPluginUrl(String pluginUrl) {
		jdoSetpluginUrl(this, pluginUrl);
	}

	public String getType() {
		return jdoGettype(this);
	}

	public void setType(String type) {
		jdoSettype(this, type);
	}

	public String getMainclass() {
		return jdoGetmainclass(this);
	}

	public void setMainclass(String mainclass) {
		jdoSetmainclass(this, mainclass);
	}

	public Text getProperties() {
		return jdoGetproperties(this);
	}

	public void setProperties(Text properties) {
		jdoSetproperties(this, properties);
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

	public Long getPluginId() {
		return jdoGetpluginId(this);
	}

	public void setPluginId(Long pluginId) {
		jdoSetpluginId(this, pluginId);
	}

	public String getFilename() {
		return jdoGetfilename(this);
	}

	public void setFilename(String filename) {
		jdoSetfilename(this, filename);
	}

	public String[] getPluginLibs() {
		return jdoGetpluginLibs(this);
	}

	public void setPluginLibs(String[] pluginLibs) {
		jdoSetpluginLibs(this, pluginLibs);
	}

	public String getLabel() {
		return jdoGetlabel(this);
	}

	public void setLabel(String label) {
		jdoSetlabel(this, label);
	}

	public Integer getSortIndex() {
		return jdoGetsortIndex(this);
	}

	public void setSortIndex(Integer sortIndex) {
		jdoSetsortIndex(this, sortIndex);
	}

	public Long getSiteId() {
		return jdoGetsiteId(this);
	}

	public void setSiteId(Long siteId) {
		jdoSetsiteId(this, siteId);
	}
	
	/**
	 * Returns the raw id field; jdoGetid never consults the state manager, so an unloaded or
	 * unassigned id comes back null.
	 */
	@Override
	public Object primaryKey() {
		return jdoGetid(this);
	}

	/**
	 * Hands the LongIdentity key to the consumer as field 2 (id), boxed from its primitive long.
	 */
	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc, Object oid) {
		if (fc == null) throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
    // A null oid also fails this instanceof test, so it throws ClassCastException rather than a
    // null-specific error.
    if (!(oid instanceof LongIdentity)) throw new ClassCastException("oid is not instanceof javax.jdo.identity.LongIdentity");
    LongIdentity o = (LongIdentity)oid;
    fc.storeObjectField(2, o.getKey());
	}

	/**
	 * Writes id without the state manager; used by jdoNewInstance(sm, oid) before the instance is
	 * in use.
	 */
	protected void jdoCopyKeyFieldsFromObjectId(Object objectId) {
		if (!(objectId instanceof LongIdentity)) throw new ClassCastException("key class is not javax.jdo.identity.LongIdentity or null");
    LongIdentity o = (LongIdentity)objectId;
    this.id = o.getKey();
	}

	/**
	 * LongIdentity carries its key in its constructor, so there is nothing to copy into an
	 * existing identity and both variants always throw.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object oid) {
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs, Object oid) {
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	/**
	 * A null state manager marks the object as transient, so this and the following status queries
	 * return null or false without further checks.
	 */
	public final Object jdoGetObjectId() {
		return (jdoStateManager==null?null:jdoStateManager.getObjectId(this));
	}

	public final Object jdoGetVersion() {
		return (jdoStateManager==null?null:jdoStateManager.getVersion(this));
	}

	protected final void jdoPreSerialize() {
		if (jdoStateManager!=null) jdoStateManager.preSerialize(this);
	}

	public final PersistenceManager jdoGetPersistenceManager() {
		return (jdoStateManager==null?null:jdoStateManager.getPersistenceManager(this));
	}

	public final Object jdoGetTransactionalObjectId() {
		return (jdoStateManager==null?null:jdoStateManager.getTransactionalObjectId(this));
	}

	public final boolean jdoIsDeleted() {
		return (jdoStateManager==null?false:jdoStateManager.isDeleted(this));
	}

	public final boolean jdoIsDirty() {
		if (jdoStateManager==null) return false;
    return jdoStateManager.isDirty(this);
	}

	public final boolean jdoIsNew() {
		return (jdoStateManager==null?false:jdoStateManager.isNew(this));
	}

	public final boolean jdoIsPersistent() {
		return (jdoStateManager==null?false:jdoStateManager.isPersistent(this));
	}

	public final boolean jdoIsTransactional() {
		return (jdoStateManager==null?false:jdoStateManager.isTransactional(this));
	}

	public void jdoMakeDirty(String fieldName) {
		if (jdoStateManager!=null) jdoStateManager.makeDirty(this,fieldName);
	}

	/**
	 * Builds the identity from the current id field directly, bypassing the state manager.
	 */
	public Object jdoNewObjectIdInstance() {
		return new LongIdentity(this.getClass(), this.id);
	}

	/**
	 * A String key is parsed by LongIdentity; any key that is neither String nor Long fails the
	 * cast with ClassCastException.
	 */
	public Object jdoNewObjectIdInstance(Object key) {
		if (key == null) throw new IllegalArgumentException("key is null");
    return (key instanceof String?
    		 new LongIdentity(this.getClass(),(String)key)
    		 :new LongIdentity(this.getClass(),(Long)key));
	}

	/**
	 * Walks indices from last to first; an invalid index throws IllegalArgumentException after
	 * later entries have already been provided.
	 */
	public final void jdoProvideFields(int[] indices) {
		if (indices==null) throw new IllegalArgumentException("argment is null");
    for (int i=indices.length-1; i >= 0; i--) jdoProvideField(indices[i]);
	}

	/**
	 * Walks indices in order, so entries before an invalid one are already replaced when the
	 * exception is thrown.
	 */
	public final void jdoReplaceFields(int[] indices) {
		if (indices==null) throw new IllegalArgumentException("argument is null");
		for (int i=0,len=indices.length; i<len; i++) jdoReplaceField(indices[i]);
	}

	public final void jdoReplaceFlags() {
		if (jdoStateManager!=null) jdoFlags = jdoStateManager.replacingFlags(this);
	}

	/**
	 * Synchronized so two managers cannot attach at once; an existing manager decides its own
	 * replacement, including detaching with null.
	 */
	public final synchronized void jdoReplaceStateManager(StateManager sm) {
		if (jdoStateManager != null) jdoStateManager = jdoStateManager.replacingStateManager(this,sm);
    else{
			// Only the first attachment checks that the caller is allowed to supply a state
			// manager.
			JDOImplHelper.checkAuthorizedStateManager(sm);
			jdoStateManager = sm;
			// Forces getters to consult the new manager for fields not yet loaded.
			jdoFlags = LOAD_REQUIRED;
    }
	}

	/**
	 * No detached state is kept, so an instance never reports itself as detached.
	 */
	public boolean jdoIsDetached() {
		return false;
	}

	/**
	 * Lets the JDO implementation create managed instances from the registered prototype without
	 * reflection.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm) {
		Crawler_PluginConfigTable result = new Crawler_PluginConfigTable();
		result.jdoFlags = LOAD_REQUIRED;
		result.jdoStateManager = sm;
		return result;
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm, Object oID) {
		Crawler_PluginConfigTable result = new Crawler_PluginConfigTable();
		result.jdoFlags = LOAD_REQUIRED;
		result.jdoStateManager = sm;
		// Sets id from the identity so the new instance already knows its key before any field is
		// loaded.
		result.jdoCopyKeyFieldsFromObjectId(oID);
		return result;
	}

	/**
	 * Pulls the value for one field number from the state manager; String fields use the string
	 * channel and all others the object channel with a cast, e.g. index 7 casts to String[].
	 */
	public void jdoReplaceField(int index) {
		if(jdoStateManager == null)throw new IllegalStateException("state manager is null");
		switch (index) {
	  	case 0:
	  		this.createDate = (java.util.Date)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 1:
	  		this.filename = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 2:
	  		this.id = (java.lang.Long)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 3:
	  		this.label = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 4:
	  		this.mainclass = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 5:
	  		this.name = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 6:
	  		this.pluginId = (java.lang.Long)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 7:
	  		this.pluginLibs = (java.lang.String[])jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 8:
	  		this.pluginUrl = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 9:
	  		this.properties = (com.evsaro.common.datastore.Text)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 10:
	  		this.siteId = (java.lang.Long)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 11:
	  		this.sortIndex = (java.lang.Integer)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	case 12:
	  		this.type = (java.lang.String)jdoStateManager.replacingStringField(this,index);
	  		break;
	  	case 13:
	  		this.updateDate = (java.util.Date)jdoStateManager.replacingObjectField(this,index);
	  		break;
	  	default:throw new IllegalArgumentException("out of field index :" + index);
		}
	}

	/**
	 * Pushes the current value of one field to the state manager, using the same numbering as
	 * jdoReplaceField.
	 */
	public void jdoProvideField(int index) {
		if(jdoStateManager == null)throw new IllegalStateException("state manager is null");
		switch (index) {
	  	case 0:
	  		jdoStateManager.providedObjectField(this, index, this.createDate);
	  		break;
	  	case 1:
	  		jdoStateManager.providedStringField(this, index, this.filename);
	  		break;
	  	case 2:
	  		jdoStateManager.providedObjectField(this, index, this.id);
	  		break;
	  	case 3:
	  		jdoStateManager.providedStringField(this, index, this.label);
	  		break;
	  	case 4:
	  		jdoStateManager.providedStringField(this, index, this.mainclass);
	  		break;
	  	case 5:
	  		jdoStateManager.providedStringField(this, index, this.name);
	  		break;
	  	case 6:
	  		jdoStateManager.providedObjectField(this, index, this.pluginId);
	  		break;
	  	case 7:
	  		jdoStateManager.providedObjectField(this, index, this.pluginLibs);
	  		break;
	  	case 8:
	  		jdoStateManager.providedStringField(this, index, this.pluginUrl);
	  		break;
	  	case 9:
	  		jdoStateManager.providedObjectField(this, index, this.properties);
	  		break;
	  	case 10:
	  		jdoStateManager.providedObjectField(this, index, this.siteId);
	  		break;
	  	case 11:
	  		jdoStateManager.providedObjectField(this, index, this.sortIndex);
	  		break;
	  	case 12:
	  		jdoStateManager.providedStringField(this, index, this.type);
	  		break;
	  	case 13:
	  		jdoStateManager.providedObjectField(this, index, this.updateDate);
	  		break;
	  	default:throw new IllegalArgumentException("out of field index :" + index);
		}
	}

	/**
	 * Copies references only, so after copying index 7 both instances share one pluginLibs array
	 * and one properties object at index 9.
	 */
	protected final void jdoCopyField(Crawler_PluginConfigTable obj, int index) {
		switch (index) {
	  	case 0:
	  		this.createDate = obj.createDate;
	  		break;
	  	case 1:
	  		this.filename = obj.filename;
	  		break;
	  	case 2:
	  		this.id = obj.id;
	  		break;
	  	case 3:
	  		this.label = obj.label;
	  		break;
	  	case 4:
	  		this.mainclass = obj.mainclass;
	  		break;
	  	case 5:
	  		this.name = obj.name;
	  		break;
	  	case 6:
	  		this.pluginId = obj.pluginId;
	  		break;
	  	case 7:
	  		this.pluginLibs = obj.pluginLibs;
	  		break;
	  	case 8:
	  		this.pluginUrl = obj.pluginUrl;
	  		break;
	  	case 9:
	  		this.properties = obj.properties;
	  		break;
	  	case 10:
	  		this.siteId = obj.siteId;
	  		break;
	  	case 11:
	  		this.sortIndex = obj.sortIndex;
	  		break;
	  	case 12:
	  		this.type = obj.type;
	  		break;
	  	case 13:
	  		this.updateDate = obj.updateDate;
	  		break;
	  	default:throw new IllegalArgumentException("out of field index :"+index);
		}
	}

	/**
	 * Both objects must share the same state manager; indices are processed from last to first.
	 */
	public void jdoCopyFields(Object obj, int[] indices) {
		if(jdoStateManager == null) throw new IllegalStateException("state manager is null");
    // A null index array is reported as IllegalStateException rather than
    // IllegalArgumentException.
    if(indices == null) throw new IllegalStateException("fieldNumbers is null");
    if(!(obj instanceof Crawler_PluginConfigTable)) throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_PluginConfigTable");
    Crawler_PluginConfigTable other = (Crawler_PluginConfigTable)obj;
    if(jdoStateManager != other.jdoStateManager) throw new IllegalArgumentException("state managers do not match");
    for(int i = indices.length - 1; i >= 0; i--){
        jdoCopyField(other, indices[i]);
    }
	}

	/**
	 * These arrays are indexed by absolute field number, and their order must match the switch
	 * cases and accessor indices.
	 */
	private static final String[] jdoFieldNames = __jdoFieldNamesInit();
	private static final Class[] jdoFieldTypes = __jdoFieldTypesInit();
	private static final byte[] jdoFieldFlags = __jdoFieldFlagsInit();
	private static final int jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
	private static final Class jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();

	// registers the field metadata of this class with the JDO implementation
	static {
		// Static initializers run in textual order, so the metadata fields above are filled before
		// this registration uses them; the new instance becomes the prototype for jdoNewInstance.
		JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_PluginConfigTable"), jdoFieldNames,
				jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Crawler_PluginConfigTable());
	}

	/**
	 * Field names in alphabetical order; position in this array is the field number, e.g.
	 * "filename" is 1 and "updateDate" is 13.
	 */
	private static final String[] __jdoFieldNamesInit() {
		return new String[] {
						"createDate",
						"filename",
						"id",
						"label",
						"mainclass",
						"name",
						"pluginId",
						"pluginLibs",
						"pluginUrl",
						"properties",
						"siteId",
						"sortIndex",
						"type",
						"updateDate" };
	}
	/**
	 * "[Ljava.lang.String;" is the binary name Class.forName expects for String[].
	 */
	private static final Class[] __jdoFieldTypesInit() {
		return new Class[] {
						___jdo$loadClass("java.util.Date"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("java.lang.Long"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("java.lang.Long"),
						___jdo$loadClass("[Ljava.lang.String;"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("com.evsaro.common.datastore.Text"),
						___jdo$loadClass("java.lang.Long"),
						___jdo$loadClass("java.lang.Integer"),
						___jdo$loadClass("java.lang.String"),
						___jdo$loadClass("java.util.Date") };
	}
	/**
	 * Entries 2, 7 and 9 differ from the rest; these are id, pluginLibs and properties, whose
	 * getters ignore jdoFlags.
	 */
	private static final byte[] __jdoFieldFlagsInit() {
		return new byte[] {
						21,
						21,
						24,
						21,
						21,
						21,
						21,
						26,
						21,
						26,
						21,
						21,
						21,
						21 };
	}
	/**
	 * No persistent superclass contributes fields, so this class's field numbers start at 0.
	 */
	protected static int __jdoGetInheritedFieldCount() {
		return 0;
	}
	/**
	 * Must equal the length of each metadata array and the number of switch cases.
	 */
	protected static int jdoGetManagedFieldCount() { return 14; }
	private static Class __jdoPersistenceCapableSuperclassInit() {
			return null;
	}
	/**
	 * Turns the checked ClassNotFoundException into an Error so it can run inside static field
	 * initializers.
	 */
	public static Class ___jdo$loadClass(String className) {
		try {
    	return Class.forName(className);
    }catch (ClassNotFoundException e) {
    	throw new NoClassDefFoundError(e.getMessage());
    }
	}

	/**
	 * Clears management state on the copy so the clone starts out transient instead of sharing
	 * this object's state manager.
	 */
	private Object jdoSuperClone() throws CloneNotSupportedException {
        Crawler_PluginConfigTable o = (Crawler_PluginConfigTable)super.clone();
        o.jdoFlags = 0;
        o.jdoStateManager = null;
        return o;
    }
	/**
	 * The field is returned directly when reads are permitted (flags zero or less), no manager is
	 * attached, or field 0 is loaded; otherwise the manager supplies the value. Example: right
	 * after attachment flags are LOAD_REQUIRED, so an unloaded field 0 goes through
	 * getObjectField.
	 */
	private static java.util.Date jdoGetcreateDate(Crawler_PluginConfigTable o) {
		if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o,0)) return o.createDate;
    return (java.util.Date) o.jdoStateManager.getObjectField(o,0,o.createDate);
									}
	private static void jdoSetcreateDate(Crawler_PluginConfigTable o, java.util.Date v) {
		// With flags 0 or no manager the write is local; otherwise the manager receives both the
		// old and new values so it can record the change.
		if (o.jdoFlags == 0 || o.jdoStateManager == null) {
      o.createDate = v;
      return;
    }
    o.jdoStateManager.setObjectField(o,0,o.createDate, v);
						}

	private static java.lang.String jdoGetfilename(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 1)) return o.filename;
      return o.jdoStateManager.getStringField(o,1,o.filename);
								}
														

	private static void jdoSetfilename(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.filename = v;
        return;
      }
      o.jdoStateManager.setStringField(o,1,o.filename, v);
						}

			/**
			 * Never consults the manager, so a key not yet copied in reads as null.
			 */
			private static java.lang.Long jdoGetid(Crawler_PluginConfigTable o) {
			return o.id;
								}
														

	/**
	 * Ignores jdoFlags: whenever a manager is attached, every id change goes through it.
	 */
	private static void jdoSetid(Crawler_PluginConfigTable o, java.lang.Long v) {
			if (o.jdoStateManager == null) {
        o.id = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,2,o.id, v);
						}

	private static java.lang.String jdoGetlabel(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 3)) return o.label;
      return o.jdoStateManager.getStringField(o,3,o.label);
								}
														

	private static void jdoSetlabel(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.label = v;
        return;
      }
      o.jdoStateManager.setStringField(o,3,o.label, v);
						}

	private static java.lang.String jdoGetmainclass(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 4)) return o.mainclass;
      return o.jdoStateManager.getStringField(o,4,o.mainclass);
								}
														

	private static void jdoSetmainclass(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.mainclass = v;
        return;
      }
      o.jdoStateManager.setStringField(o,4,o.mainclass, v);
						}

	private static java.lang.String jdoGetname(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 5)) return o.name;
      return o.jdoStateManager.getStringField(o,5,o.name);
								}
														

	private static void jdoSetname(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.name = v;
        return;
      }
      o.jdoStateManager.setStringField(o,5,o.name, v);
						}

			private static java.lang.Long jdoGetpluginId(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 6)) return o.pluginId;
      return (java.lang.Long) o.jdoStateManager.getObjectField(o,6,o.pluginId);
								}
														

	private static void jdoSetpluginId(Crawler_PluginConfigTable o, java.lang.Long v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.pluginId = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,6,o.pluginId, v);
						}

			/**
			 * Checks only the manager and load state, not jdoFlags, so even a readable-flag state
			 * still loads field 7 if the manager reports it unloaded.
			 */
			private static java.lang.String[] jdoGetpluginLibs(Crawler_PluginConfigTable o) {
			if (o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 7)) return o.pluginLibs;
      return (java.lang.String[]) o.jdoStateManager.getObjectField(o,7,o.pluginLibs);
								}
														

	/**
	 * Any attached manager sees every write to field 7, whatever jdoFlags holds.
	 */
	private static void jdoSetpluginLibs(Crawler_PluginConfigTable o, java.lang.String[] v) {
			if (o.jdoStateManager == null) {
        o.pluginLibs = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,7,o.pluginLibs, v);
						}

	private static java.lang.String jdoGetpluginUrl(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 8)) return o.pluginUrl;
      return o.jdoStateManager.getStringField(o,8,o.pluginUrl);
								}
														

	private static void jdoSetpluginUrl(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.pluginUrl = v;
        return;
      }
      o.jdoStateManager.setStringField(o,8,o.pluginUrl, v);
						}

			/**
			 * Like pluginLibs, the flags check is skipped and only the load state of field 9
			 * decides whether the manager supplies the value.
			 */
			private static com.evsaro.common.datastore.Text jdoGetproperties(Crawler_PluginConfigTable o) {
			if (o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 9)) return o.properties;
      return (com.evsaro.common.datastore.Text) o.jdoStateManager.getObjectField(o,9,o.properties);
								}
														

	/**
	 * Routes every write of field 9 through an attached manager regardless of jdoFlags.
	 */
	private static void jdoSetproperties(Crawler_PluginConfigTable o, com.evsaro.common.datastore.Text v) {
			if (o.jdoStateManager == null) {
        o.properties = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,9,o.properties, v);
						}

			private static java.lang.Long jdoGetsiteId(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 10)) return o.siteId;
      return (java.lang.Long) o.jdoStateManager.getObjectField(o,10,o.siteId);
								}
														

	private static void jdoSetsiteId(Crawler_PluginConfigTable o, java.lang.Long v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.siteId = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,10,o.siteId, v);
						}

			private static java.lang.Integer jdoGetsortIndex(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 11)) return o.sortIndex;
      return (java.lang.Integer) o.jdoStateManager.getObjectField(o,11,o.sortIndex);
								}
														

	private static void jdoSetsortIndex(Crawler_PluginConfigTable o, java.lang.Integer v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.sortIndex = v;
        return;
      }
      o.jdoStateManager.setObjectField(o,11,o.sortIndex, v);
						}

	private static java.lang.String jdoGettype(Crawler_PluginConfigTable o) {
			if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o, 12)) return o.type;
      return o.jdoStateManager.getStringField(o,12,o.type);
								}
														

	private static void jdoSettype(Crawler_PluginConfigTable o, java.lang.String v) {
			if (o.jdoFlags == 0 || o.jdoStateManager == null) {
        o.type = v;
        return;
      }
      o.jdoStateManager.setStringField(o,12,o.type, v);
						}

	/**
	 * Same read rule as the other flag-checked getters, for field 13.
	 */
	private static java.util.Date jdoGetupdateDate(Crawler_PluginConfigTable o) {
		if (o.jdoFlags <= 0 || o.jdoStateManager == null || o.jdoStateManager.isLoaded(o,13)) return o.updateDate;
    return (java.util.Date) o.jdoStateManager.getObjectField(o,13,o.updateDate);
									}
	/**
	 * Same write rule as the other flag-checked setters: local only when flags are 0 or no manager
	 * is attached.
	 */
	private static void jdoSetupdateDate(Crawler_PluginConfigTable o, java.util.Date v) {
		if (o.jdoFlags == 0 || o.jdoStateManager == null) {
      o.updateDate = v;
      return;
    }
    o.jdoStateManager.setObjectField(o,13,o.updateDate, v);
						}

}
