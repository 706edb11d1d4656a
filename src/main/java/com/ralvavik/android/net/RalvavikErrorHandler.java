/*
 * Turns Retrofit failures into the exceptions callers see, rewriting only network errors: an
 * "authentication" message comes first, then timeout, interruption and unknown-host causes, then
 * any remaining message wrapped in a ConnectException; all other errors, such as HTTP status
 * failures, are returned unchanged.
 */
package com.ralvavik.android.net;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RalvavikErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        if (cause.isNetworkError()) {
            // The message check runs before the cause checks, so an authentication message wins
            // even when the underlying cause is a timeout.
            if (SafeParcelWriter.isNotEmpty(cause.getMessage()) && cause.getMessage().contains("authentication")){
                Logger.getInstance().log2(LogLevel.WARN, "Authentication error");
                return new Exception("Invalid credentials. Please verify login info.");
            } else if (cause.getCause() instanceof SocketTimeoutException) {
                return new SocketTimeoutException("Socket timeout error");
            } else if (cause.getCause() instanceof InterruptedIOException) {
                return new InterruptedIOException("Interrupted IO error");
            } else if (cause.getCause() instanceof UnknownHostException) {
                Logger.getInstance().log2(LogLevel.WARN, "Unknown host exception");
                return new IgnoredError(cause);
            } else if (SafeParcelWriter.isNotEmpty(cause.getMessage())) {
                return new ConnectException(cause.getMessage());
            }
        }
        // Also reached by a network error with an empty message and an unmatched cause.
        return cause;
    }
}
