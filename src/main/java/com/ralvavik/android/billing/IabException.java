package com.ralvavik.android.billing;

/**
 * Wraps a failed IabResult so it can be thrown or logged as an exception.
 */
public class IabException extends Exception {
    public IabResult result;

    public IabException(IabResult result) {
        super(result.message);
        this.result = result;
    }
}
