/*
 * Keeps cached values in one process-wide HashMap behind a lazily created singleton, and offers
 * plain values, strings, counters, maps, lists, chunked byte arrays and versioned writes through
 * the CacheStore methods. Almost every method is synchronized on the single instance, so reads and
 * read-modify-write steps on the shared map run one at a time. Getters for whole lists and maps
 * return shallow copies made by cloneValue, while put methods store the passed objects directly.
 * Byte arrays are stored as numbered chunk entries plus an index entry. Versioned writes keep a
 * companion counter under the key plus a suffix.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemoryCache implements CacheStore {
   private static final Log log = LogFactory.getLog(MemoryCache.class);
   /**
    * Only sizes the HashMap's initial table; it places no limit on how many entries the map holds.
    */
   private static final int INITIAL_CAPACITY = 1000;
   // read and written only in synchronized methods of the one instance
   private static Map<Object, Object> store = new HashMap(INITIAL_CAPACITY);
   /**
    * Appended to a key to name its version counter entry, so "page" gets "page_COUNT".
    */
   private static final String COUNT_SUFFIX = "_COUNT";
   /**
    * Chunk size given to ByteChunks.split in putBytesWithExpiry; changing it affects only values
    * stored afterwards, because getBytes follows each value's stored chunk key list.
    */
   public static int MAX_CHUNK_SIZE = 1000000;
   private static final String RESET_DATE_KEY = "cacheResetDate";
   /**
    * Counts getObject calls that found their key, including those made inside getBytes,
    * getResetDate and readVersionCount; getters that read store directly do not add to it.
    */
   private int hitCount;
   /**
    * Volatile so the double-checked lock in getInstance cannot hand another thread a partly built
    * instance.
    */
   private static volatile MemoryCache instance;

   private MemoryCache() {
   }

   public static MemoryCache getInstance() {
      // Checked once without the lock and again inside it, so two threads racing here create only
      // one instance.
      if(instance == null) {
         synchronized(MemoryCache.class) {
            if(instance == null) {
               instance = new MemoryCache();
            }
         }
      }

      return instance;
   }

   @Override
   public synchronized boolean containsKey(String key) {
      return store.containsKey(key);
   }

   @Override
   public synchronized Object getObject(String key) {
      // A key stored with a null value still counts as present, adds a hit and yields null.
      if(store.containsKey(key)) {
         ++this.hitCount;
         Object result = null;

         try {
            // Copied so that changes a caller makes to a returned list or map do not alter the
            // cached one.
            result = this.cloneValue(store.get(key));
         } catch (Exception e) {
            log.error(e.getMessage());
            // The same exception is rethrown after logging, so callers still see a failure from
            // cloneValue.
            throw e;
         }

         return result;
      } else {
         return null;
      }
   }

   @Override
   public synchronized void putObject(String key, Object value) {
      try {
         store.put(key, value);
      } catch (Exception e) {
         log.error(e.getMessage());
      }

   }

   @Override
   public synchronized void putObjectWithExpiry(String key, Object value, int expiry) {
      store.put(key, value);
   }

   @Override
   public synchronized long increment(String key) {
      Object counter = store.get(key);
      // The counter is kept as a decimal string. An absent key starts at 1, and "4" becomes "5". A
      // non-numeric stored value makes Long.parseLong throw and leaves the entry unchanged.
      long value = counter == null?1L:Long.parseLong(counter.toString()) + 1L;
      store.put(key, String.valueOf(value));
      return value;
   }

   @Override
   public synchronized long getTotalCount() {
      // Counts every entry, including chunk entries and _COUNT entries.
      return store.size();
   }

   @Override
   public synchronized byte[] getBytes(String key) {
      // The entry under key holds the encoded list of chunk keys, not the bytes; a non-String
      // value here fails the cast.
      String chunkKeys = (String)this.getObject(key);
      if(chunkKeys != null) {
         List chunks = new ArrayList();
         Iterator iterator = KeyListCodec.decode(chunkKeys).iterator();

         while(iterator.hasNext()) {
            String chunkKey = (String)iterator.next();
            byte[] chunk = (byte[])this.getObject(chunkKey);
            // If any chunk entry is gone, for example after deleteKey, the whole value is reported
            // missing instead of being returned in part.
            if(chunk == null) {
               return null;
            }

            chunks.add(chunk);
         }

         // Chunks are joined in list order, which is the index order written by
         // putBytesWithExpiry.
         return ByteChunks.join(chunks);
      } else {
         return null;
      }
   }

   @Override
   public void putBytes(String key, byte[] bytes) {
      this.putBytesWithExpiry(key, bytes, -1);
   }

   @Override
   public Date getResetDate() {
      // Date is Cloneable, so the caller gets a copy through cloneValue; the result is null when
      // no reset date has been stored.
      return (Date)this.getObject(RESET_DATE_KEY);
   }

   @Override
   public synchronized int getCacheHits() {
      return this.hitCount;
   }

   @Override
   public int getCacheTotal() {
      return 0;
   }

   @Override
   public synchronized String getString(String key) {
      // Returned without copying because strings cannot change; a non-String value at this key
      // throws ClassCastException.
      return (String)store.get(key);
   }

   @Override
   public synchronized void putString(String key, String value) {
      store.put(key, value);
   }

   @Override
   public synchronized Map<String, String> getMap(String mapKey) {
      return (Map)this.cloneValue(store.get(mapKey));
   }

   @Override
   public synchronized String getMapField(String mapKey, String mapField) {
      Map map = (Map)store.get(mapKey);
      return map == null?null:(String)map.get(mapField);
   }

   @Override
   public synchronized void putMap(String mapKey, Map<String, String> map) {
      store.put(mapKey, map);
   }

   @Override
   public synchronized void putMapField(String mapKey, String mapField, String value) {
      Map cachedStructure = (Map)store.get(mapKey);
      // A new HashMap is made for the first field. An existing map is changed in place, and
      // storing it again has no further effect.
      if(cachedStructure == null) {
         cachedStructure = new HashMap();
      }

      cachedStructure.put(mapField, value);
      store.put(mapKey, cachedStructure);
   }

   @Override
   public synchronized boolean hasField(String mapKey, String mapField) {
      Map map = (Map)store.get(mapKey);
      return map == null?false:map.containsKey(mapField);
   }

   @Override
   public synchronized void removeFields(String mapKey, String... mapFields) {
      Map map = (Map)store.get(mapKey);
      if(map == null) {
         return;
      }

      // Fields that are not present are ignored, and the map stays stored even if it becomes
      // empty.
      for(String mapField : mapFields) {
         map.remove(mapField);
      }

      store.put(mapKey, map);
   }

   @Override
   public synchronized List<String> getList(String listKey) {
      return (List)this.cloneValue(store.get(listKey));
   }

   @Override
   public synchronized boolean hasObject(Object key) {
      return store.containsKey(key);
   }

   @Override
   public synchronized void addMembers(Object setKey, Object... members) {
      // Members are kept in a list, so duplicates stay and order follows the calls: adding a, b
      // and then b gives [a, b, b].
      List list = (List)store.get(setKey);
      if(list == null) {
         list = new ArrayList();
      }

      for(Object value : members) {
         list.add(value);
      }

      store.put(setKey, list);
   }

   @Override
   public synchronized void setMembers(Object setKey, List<Object> values) {
      List list = (List)store.get(setKey);
      if(list == null) {
         list = new ArrayList();
      }

      // Appends the values to any existing list rather than replacing it.
      list.addAll(values);
      store.put(setKey, list);
   }

   @Override
   public synchronized int sizeOf(Object setKey) {
      List list = (List)store.get(setKey);
      // Absent and empty lists both give 0.
      return list != null && !list.isEmpty()?list.size():0;
   }

   @Override
   public synchronized List<Object> getMembers(Object listKey) {
      return (List)this.cloneValue(store.get(listKey));
   }

   @Override
   public synchronized long countMembers(Object listKey) {
      List list = (List)store.get(listKey);
      return list == null?0L:list.size();
   }

   @Override
   public synchronized void deleteKey(Object key) {
      // Removes only this entry; chunk entries or a _COUNT entry tied to the key stay.
      store.remove(key);
   }

   @Override
   public synchronized Map<Object, Object> getObjectMap(Object mapKey) {
      return (Map)this.cloneValue(store.get(mapKey));
   }

   @Override
   public synchronized Object getObjectField(Object mapKey, Object mapField) {
      Map map = (Map)store.get(mapKey);
      if(map != null && map.containsKey(mapField)) {
         return this.cloneValue(map.get(mapField));
      } else {
         return null;
      }
   }

   @Override
   public synchronized void putObjectMap(Object mapKey, Map<Object, Object> map) {
      Map cachedStructure = (Map)store.get(mapKey);
      // When nothing is stored yet, the given map object itself becomes the stored value;
      // otherwise its entries are merged in and overwrite equal keys.
      if(cachedStructure == null) {
         cachedStructure = map;
      } else {
         cachedStructure.putAll(map);
      }

      store.put(mapKey, cachedStructure);
   }

   @Override
   public synchronized void putObjectField(Object mapKey, Object mapField, Object value) {
      Map cachedStructure = (Map)store.get(mapKey);
      if(cachedStructure == null) {
         cachedStructure = new HashMap();
      }

      cachedStructure.put(mapField, value);
      store.put(mapKey, cachedStructure);
   }

   @Override
   public synchronized void putField(String mapKey, String mapField) {
      Map map = (Map)store.get(mapKey);
      // Removes mapField from the stored map and does nothing when no map exists.
      if(map == null) {
         return;
      } else {
         map.remove(mapField);
         store.put(mapKey, map);
      }
   }

   @Override
   public synchronized void putStringWithExpiry(String key, String value, int expiry) {
      store.put(key, value);
   }

   @Override
   public synchronized Map<String, Object> getHashMap(String key) {
      return (Map)this.cloneValue(store.get(key));
   }

   @Override
   public synchronized Object getHashField(String key, String field) {
      Map map = (Map)store.get(key);
      // A field that is present but holds null gives null without calling cloneValue.
      return map != null && map.containsKey(field) && map.get(field) != null?this.cloneValue(map.get(field)):null;
   }

   @Override
   public synchronized void putHashMap(String key, Map<String, Object> value) {
      Map map = (Map)store.get(key);
      if(map == null) {
         map = value;
      } else {
         map.putAll(value);
      }

      store.put(key, map);
   }

   @Override
   public synchronized void putHashField(String key, String field, Object value) {
      Map cachedStructure = (Map)store.get(key);
      if(cachedStructure == null) {
         cachedStructure = new HashMap();
      }

      cachedStructure.put(field, value);
      store.put(key, cachedStructure);
   }

   @Override
   public synchronized boolean hasHashField(String key, String field) {
      Map map = (Map)store.get(key);
      return map == null?false:map.containsKey(field);
   }

   // Returns a shallow copy of lists, maps and cloneable values; arrays are returned as they are.
   private Object cloneValue(Object value) {
      if(value == null) {
         return null;
      } else if(value instanceof ArrayList) {
         // ArrayList.clone copies the list but not its elements.
         return ((ArrayList)value).clone();
      } else if(value instanceof HashMap) {
         HashMap original = (HashMap)value;
         Map copy = new HashMap();
         copy.putAll(original);
         return copy;
      } else if(value instanceof byte[]) {
         return value;
      } else if(value instanceof Object[]) {
         return value;
      } else {
         if(value instanceof Cloneable) {
            try {
               // getMethod finds only public clone methods, so a Cloneable class without one ends
               // in the RuntimeException below. Values that are not Cloneable, such as String or
               // Integer, are returned unchanged.
               value = value.getClass().getMethod("clone", new Class[0]).invoke(value, new Object[0]);
            } catch (Exception e) {
               throw new RuntimeException("Can\'t clone object \'" + value.getClass() + "\'", e);
            }
         }

         return value;
      }
   }

   @Override
   public synchronized CacheVersion getVersion(String key) {
      // The version is 0 when no counter has been stored yet.
      Integer count = this.readVersionCount(key);
      CacheVersion version = new CacheVersion();
      version.setValue(count);
      return version;
   }

   // Stores the value only if the version counter still matches the one in the given key.
   @Override
   public synchronized boolean setIfMatch(String key, CacheVersion version, Object value) {
      String countKey = key + COUNT_SUFFIX;
      Integer count = this.readVersionCount(key);
      // Example: with no counter stored, the count is 0. A caller holding version 0 stores its
      // value and the counter becomes 1, so a second caller still holding 0 gets false and must
      // fetch a new version with getVersion.
      if(!version.getValue().equals(count)) {
         return false;
      } else {
         ++count;
         // Stored as an Integer because readVersionCount casts it back to one.
         store.put(countKey, count);
         store.put(key, value);
         return true;
      }
   }

   private synchronized Integer readVersionCount(String key) {
      Integer count = Integer.valueOf(0);
      // Goes through getObject, so reading an existing counter adds a hit; the lock is reentrant,
      // so this nested synchronized call does not block.
      Object counter = this.getObject(key + COUNT_SUFFIX);
      if(counter != null) {
         count = (Integer)counter;
      }

      return count;
   }

   @Override
   public synchronized Long computeDigest(byte[] listKey, byte[]... keys) {
      Map map = (Map)store.get(listKey);
      // Removes each given key found in the stored map and returns how many were removed; the
      // result is 0 when no map is stored or it is empty.
      if(map != null && !map.isEmpty()) {
         long count = 0L;
         for(byte[] key : keys) {
            if(map.containsKey(key)) {
               map.remove(key);
               ++count;
            }
         }

         return Long.valueOf(count);
      } else {
         return Long.valueOf(0L);
      }
   }

   @Override
   public synchronized Long countKeys(String listKey, String... keys) {
      Map map = (Map)store.get(listKey);
      if(map != null && !map.isEmpty()) {
         long count = 0L;
         // Example: a map {a, b} with keys a, c, a removes a once and returns 1, because a is gone
         // by the third check.
         for(String key : keys) {
            if(map.containsKey(key)) {
               map.remove(key);
               ++count;
            }
         }

         return Long.valueOf(count);
      } else {
         return Long.valueOf(0L);
      }
   }

   // Splits the bytes into chunks stored under numbered keys; the key itself holds the encoded chunk key list.
   @Override
   public synchronized void putBytesWithExpiry(String key, byte[] bytes, int expiry) {
      List chunkKeys = new ArrayList();
      List chunks = ByteChunks.split(bytes, MAX_CHUNK_SIZE);
      int cnt = 0;

      for(Iterator iterator = chunks.iterator(); iterator.hasNext(); ++cnt) {
         byte[] chunk = (byte[])iterator.next();
         // Chunk keys are the key plus "_CHUNK" plus an index from 0, such as "page_CHUNK0" and
         // "page_CHUNK1".
         String chunkKey = key + "_CHUNK" + String.valueOf(cnt);
         this.putObject(chunkKey, chunk);
         chunkKeys.add(chunkKey);
      }

      // Written after all chunks, so the index entry names only chunks already stored.
      this.putObject(key, KeyListCodec.encode(chunkKeys));
   }
}
