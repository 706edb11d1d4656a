// Stand-in for Fabric's logger (not served here): answers from android.util.Log's own log levels.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    public boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
