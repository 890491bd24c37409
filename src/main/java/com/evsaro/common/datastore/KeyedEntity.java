package com.evsaro.common.datastore;

/**
 * A stored entity that hands out its primary key.
 */
public interface KeyedEntity {

	Object primaryKey();
}
