/*
 * Request body naming one friend by user id under the friend_userid JSON key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

public class FriendUser {

    @SerializedName("friend_userid")
    public long friendUserId;

    public FriendUser(long friendUserId) {
        this.friendUserId = friendUserId;
    }
}
