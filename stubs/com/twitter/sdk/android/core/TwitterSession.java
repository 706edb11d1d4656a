// Stand-in for the Twitter kit's TwitterSession (not served here): a signed-in user's id, name and token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    final TwitterAuthToken authToken;
    final long userId;
    final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
