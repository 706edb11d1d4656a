/*
 * Gson-mapped paging state for one result list: count, offset, size, total size and a next value
 * kept as a string. Fields are boxed and stay null when their key is absent.
 */
package com.ralvavik.android.models.ralvavik.search;

import com.google.gson.annotations.SerializedName;

public class MetaPagination {
    public Integer count;
    public String next;
    public Integer offset;
    public Integer size;
    @SerializedName("total_size")
    public Integer totalSize;

    public Integer getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getTotalSize() {
        return totalSize;
    }
}
