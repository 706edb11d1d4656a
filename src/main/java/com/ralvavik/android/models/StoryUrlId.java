/*
 * Wraps a single boxed story URL id, which may be null.
 */
package com.ralvavik.android.models;

public class StoryUrlId {
    public Long storyUrlId;

    public StoryUrlId(Long storyUrlId) {
        this.storyUrlId = storyUrlId;
    }

    public Long getStoryUrlId() {
        return storyUrlId;
    }
}
