/*
 * Describes a content source with its id, name, URL and story count, the count read by Gson from
 * the picker_stories_count key and left at 0 when absent.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Source implements Serializable {

    public long id;
    public String name;
    public String url;
    @SerializedName("picker_stories_count")
    public long pickerStoriesCount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPickerStoriesCount() {
        return pickerStoriesCount;
    }

    public String getUrl() {
        return url;
    }

}
