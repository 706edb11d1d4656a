package com.ralvavik.android.models.instapaper;

/**
 * The user entry of Instapaper's verify_credentials answer. The field names match the JSON keys.
 */
public class Credentials {
    public String type;
    public long user_id;
    public String username;

    public String getUsername() {
        return username;
    }
}
