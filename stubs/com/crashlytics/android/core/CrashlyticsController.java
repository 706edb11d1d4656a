// Stand-in for CrashlyticsController (not served here): keeps the last key data it was asked to cache.
package com.crashlytics.android.core;

import java.util.Map;
import java.util.concurrent.Callable;

public class CrashlyticsController {
    /** Runs the controller's jobs, one at a time, on the calling thread. */
    public final Worker k = new Worker();
    public volatile Map<String, String> cachedKeyData;

    public static class Worker {
        public synchronized <T> T a(Callable<T> job) {
            try {
                return job.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
