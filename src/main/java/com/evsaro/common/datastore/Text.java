/*
 * Wraps a string so the datastore keeps it as one serialized value; toString gives back that
 * string, possibly null.
 */
package com.evsaro.common.datastore;

import java.io.Serializable;

/**
 * Holder of a long string, stored serialized.
 */
public class Text implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;

	public Text(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
