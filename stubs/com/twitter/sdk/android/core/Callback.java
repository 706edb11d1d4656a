// Stand-in for the Twitter kit's Callback (not served here): told the result or the failure of a request.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
