/*
 * Serializable cookie value whose equality ignores the value, so in a HashSet a cookie with a new
 * value for the same name, domain and path leaves the old one in place.
 */
package com.evsaro.plugin.bo;

import java.io.Serializable;

/**
 * A cookie as the crawler keeps it for a site.
 */
public class HttpCookieBo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String domain;
	private String path;

	public HttpCookieBo() {
	}

	public HttpCookieBo(String name, String value, String domain, String path) {
		this.name = name;
		this.value = value;
		this.domain = domain;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Cookies of the same name, domain and path are one cookie.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HttpCookieBo)) {
			return false;
		}
		HttpCookieBo c = (HttpCookieBo) o;
		// Domain is compared ignoring case. String.valueOf turns a null field into "null", so a
		// null name equals the name "null".
		return String.valueOf(name).equals(String.valueOf(c.name)) && String.valueOf(domain).equalsIgnoreCase(String.valueOf(c.domain))
				&& String.valueOf(path).equals(String.valueOf(c.path));
	}

	@Override
	public int hashCode() {
		// Hashing only the name is consistent with equals, because equal cookies always share a
		// name.
		return String.valueOf(name).hashCode();
	}
}
