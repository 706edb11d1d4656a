package com.ralvavik.android.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for response to get a user's account.
 */
public class AccountContainer {
    public Meta meta;
    public Results results;
    public Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public AccountContainer() {
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public Meta getMeta() {
        return meta;
    }

    public Results getResults() {
        return results;
    }

    /**
     * True when the results or the account inside them is absent, so a non-empty container always
     * has an account to read.
     */
    public boolean isEmpty() {
        return results == null || results.getAccount() == null;
    }
}
