package com.ralvavik.android.models;

/**
 * A resource related to a story (a tweet, a Facebook post, a Kindle book ...), read from a shared
 * link's storyResources maps. type 1 is Twitter and 2 Facebook.
 */
public class StoryResource {
    public int count;
    public String dateAdded;
    public String iconName;
    public String resourceUrl;
    public String storyUrl;
    public String text;
    public Integer type;
    public String typeName;

    public int getCount() {
        return count;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getText() {
        return text;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The map holds JSON numbers as doubles, so 1.0 is stored as type 1.
     */
    public void setType(double type) {
        this.type = (int) type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
