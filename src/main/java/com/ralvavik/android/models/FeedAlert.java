/*
 * Gson model for one alert setting on a list, with SerializedName mapping the snake_case JSON
 * keys. The raw numeric type stays an int and becomes a FeedAlertType only when asked.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

public class FeedAlert {

    @SerializedName("daily_max")
    public int dailyMax;
    @SerializedName("date_added")
    public String dateAdded;
    @SerializedName("display_path")
    public String displayPath;
    @SerializedName("friends_threshold")
    public int friendsThreshold;
    @SerializedName("list_id")
    public long listId;
    @SerializedName("owner_userid")
    public long ownerUserid;
    public int type;

    public int getDailyMax() {
        return dailyMax;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public int getFriendsThreshold() {
        return friendsThreshold;
    }

    public long getListId() {
        return listId;
    }

    public long getOwnerUserid() {
        return ownerUserid;
    }

    public FeedAlertType getType() {
        // Returns null when type matches no enum id, for example 1, or 0 when the JSON omits the
        // field.
        return FeedAlertType.fromTypeId(type);
    }
}
