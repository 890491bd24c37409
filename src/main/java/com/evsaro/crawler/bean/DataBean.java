package com.evsaro.crawler.bean;

import java.io.Serializable;

/**
 * One extracted value of a row: the rule's name, its value, and whether it
 * takes part in the row's duplicate check.
 */
public class DataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer index;
	private String name;
	private String value;
	private String unique;

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public boolean isUnique() {
		return "true".equalsIgnoreCase(unique);
	}
}
