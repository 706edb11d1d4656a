/*
 * Holds a sort choice plus a labelled filter value and is passed between screens as a Parcelable.
 * The default instance uses FRIENDS sorting with labels from string resources. Equality depends on
 * sort, title and value only.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;

import org.apache.commons.lang3.StringUtils;

public class Filter implements Parcelable {

    public Utils.SortType sort;
    public String title;
    public String value;
    public String toolbarTitle;

    public Filter(Utils.SortType sort, String title, String value, String toolbarTitle) {
        this.sort = sort;
        this.title = title;
        this.value = value;
        this.toolbarTitle = toolbarTitle;
    }

    public static Filter createDefaultFilter() {
        return new Filter(Utils.SortType.FRIENDS, UIUtils.getString(R.string.filter_default_title),
                UIUtils.getString(R.string.filter_default_value), UIUtils.getString(R.string.filter_default_toolbar));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // toolbarTitle is ignored, so filters that differ only in toolbar text are equal;
        // StringUtils.equals also treats two null strings as equal.
        boolean equals = false;
        if (object instanceof Filter) {
            Filter filter = (Filter) object;
            return this.sort == filter.sort && StringUtils.equals(this.title, filter.title) && StringUtils.equals(this.value, filter.value);
        }
        return equals;
    }

    public Utils.SortType getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // getSort() must be non-null here, because toString is called on it.
        return String.format("Sort: %s, Filter: %s", getSort().toString(), this.title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written as its toString and rebuilt with valueOf, so the round trip requires
        // SortType's toString to return the constant name and sort to be non-null.
        dest.writeString(this.sort.toString());
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeString(this.toolbarTitle);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private Filter(Parcel in) {
        this.sort = Utils.SortType.valueOf(in.readString());
        this.title = in.readString();
        this.value = in.readString();
        this.toolbarTitle = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
