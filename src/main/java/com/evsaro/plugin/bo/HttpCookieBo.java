package com.evsaro.plugin.bo;

import java.io.Serializable;

/**
 * A cookie as the crawler keeps it for a site.
 */
public class HttpCookieBo implements Serializable {
	private static final long serialVersionUID = 1L;
}
