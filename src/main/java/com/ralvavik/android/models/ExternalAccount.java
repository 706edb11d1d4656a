/*
 * Holds an external account's token, secret, numeric type and expiry, plus extra properties;
 * expiresDate is an untyped Object that callers must cast themselves.
 */
package com.ralvavik.android.models;

import java.util.HashMap;
import java.util.Map;

public class ExternalAccount {
	/**
	 * Each instance starts with its own empty HashMap, so keys can be added without a null check.
	 */
	public Map<String, Object> additionalProperties = new HashMap<String, Object>();
	public Object expiresDate;
	public String secret;
	public String token;
	public Integer type;

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public Object getExpiresDate() {
		return this.expiresDate;
	}

	public String getSecret() {
		return this.secret;
	}

	public String getToken() {
		return this.token;
	}

	public Integer getType() {
		return this.type;
	}
}
