/*
 * Gson-mapped search results split into shared links and feeds; both lists start empty, so a
 * missing key yields an empty list, not null.
 */
package com.ralvavik.android.models.ralvavik.search;

import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.ralvavik.Feed;

import java.util.ArrayList;
import java.util.List;

public class Results {
    public List<SharedLink> sharedlinks = new ArrayList<>();
    public List<Feed> feeds = new ArrayList<>();

    public List<Feed> getFeeds() {
        return feeds;
    }

    public List<SharedLink> getSharedlinks() {
        return sharedlinks;
    }
}
