/*
 * Web view load-time event whose metrics map starts empty; Logger.logWebviewLoaded fills it with
 * one path-based timing entry before sending it.
 */
package com.ralvavik.android.logging;

import java.util.HashMap;
import java.util.Map;

public class WebviewLoadedEvent implements Logger.LogEvent {

    public Map<String, Object> metrics = new HashMap<>();

    @Override
    public Map<String, Object> getMetrics() {
        return metrics;
    }

    @Override
    public LogEventType getType() {
        return LogEventType.WEBVIEW_LOADING;
    }
}
