package com.evsaro.common.datastore;

/**
 * A stored entity that hands out its primary key.
 */
public interface PrimaryKeyHolder {

	Object primaryKey();
}
