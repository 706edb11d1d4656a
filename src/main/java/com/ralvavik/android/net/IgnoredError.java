/*
 * Unchecked exception carrying a RetrofitError, so it can propagate without throws clauses.
 */
package com.ralvavik.android.net;

import retrofit.RetrofitError;

public class IgnoredError extends RuntimeException {

    public RetrofitError retrofitError;

    public IgnoredError(RetrofitError retrofitError) {
        this.retrofitError = retrofitError;
    }

    @Override
    public String getMessage() {
        // Delegates to the wrapped error, so a null error throws NullPointerException here.
        return retrofitError.getMessage();
    }
}
