// Stand-in for the Twitter kit's Result (not served here): the data a request answered.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
