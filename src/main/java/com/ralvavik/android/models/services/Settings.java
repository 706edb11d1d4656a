package com.ralvavik.android.models.services;

/**
 * What one StoryService run loads: the feed type, the shared-links URL and token, and the page
 * (offset, count) with its sort, time window and filter. It travels to the service as JSON.
 */
public class Settings {
    public String type; // a Utils.FeedType name
    public String userFeedType;
    public String sharedLinkUrl;
    public String token;
    public int offset;
    public int count;
    public String sort;
    public String when;
    public int filter;

    public int getCount() {
        return count;
    }

    public int getFilter() {
        return filter;
    }

    public int getOffset() {
        return offset;
    }

    public String getSharedLinkUrl() {
        return sharedLinkUrl;
    }

    public String getSort() {
        return sort;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUserFeedType() {
        return userFeedType;
    }

    public String getWhen() {
        return when;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSharedLinkUrl(String sharedLinkUrl) {
        this.sharedLinkUrl = sharedLinkUrl;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserFeedType(String userFeedType) {
        this.userFeedType = userFeedType;
    }

    public void setWhen(String when) {
        this.when = when;
    }
}
