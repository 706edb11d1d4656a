package com.ralvavik.android.billing;

/**
 * Outcome of an in-app billing operation: the response code (0 is success; positive codes come
 * from the billing service, codes from -1000 down come from IabHelper) and a message.
 */
public class IabResult {
    public int response;
    public String message;

    /**
     * The message gets the code's description appended, e.g. "Billing service unavailable on
     * device. (response: 3:Billing Unavailable)". A null or empty message is the description alone.
     */
    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
