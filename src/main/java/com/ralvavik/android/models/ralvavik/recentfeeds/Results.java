/*
 * Holds the feeds Gson reads from the recent_feeds key; if that key is absent, the getter returns
 * the initial empty list.
 */
package com.ralvavik.android.models.ralvavik.recentfeeds;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.models.ralvavik.Feed;

import java.util.ArrayList;
import java.util.List;

public class Results {

    @SerializedName("recent_feeds")
    public List<Feed> recentFeeds = new ArrayList<>();

    public List<Feed> getRecentFeeds() {
        return recentFeeds;
    }

}
