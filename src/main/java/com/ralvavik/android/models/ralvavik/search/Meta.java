/*
 * Gson-mapped metadata block of a search response: a status code, numeric db and mc hit and time
 * values, the server name, and separate pagination for the feeds and sharedlinks lists. All fields
 * are boxed, so a key missing from the JSON leaves its getter returning null rather than zero.
 */
package com.ralvavik.android.models.ralvavik.search;

import com.google.gson.annotations.SerializedName;

public class Meta {
    public Integer code;

    @SerializedName("db_hits")
    public Long dbHits;
    @SerializedName("db_time")
    public Long dbTime;
    /**
     * Pagination for the feeds list; sharedlinks below has the same shape for the shared links
     * list.
     */
    public MetaPagination feeds;
    @SerializedName("mc_hits")
    public Long mcHits;
    @SerializedName("mc_time")
    public Long mcTime;
    @SerializedName("server_name")
    public String serverName;
    public MetaPagination sharedlinks;
    @SerializedName("time_spent")
    public Long timeSpent;
    @SerializedName("timestamp")
    public Long timestamp;

    public Integer getCode() {
        return code;
    }

    public Long getDbHits() {
        return dbHits;
    }

    public Long getDbTime() {
        return dbTime;
    }

    public MetaPagination getFeeds() {
        return feeds;
    }

    public Long getMcHits() {
        return mcHits;
    }

    public Long getMcTime() {
        return mcTime;
    }

    public String getServerName() {
        return serverName;
    }

    public MetaPagination getSharedlinks() {
        return sharedlinks;
    }

    public Long getTimeSpent() {
        return timeSpent;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
