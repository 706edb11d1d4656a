/*
 * Pairs a numeric log event code with a map of metric values and renders both as multi-line text.
 */
package com.ralvavik.android.models;

import com.ralvavik.android.logging.LogEventType;

import java.util.Map;

import unnamed.MessageBuilder;

public class Event {
    public int type;
    public Map<String, Object> metrics;

    public Event(int type, Map<String, Object> metrics) {
        this.type = type;
        this.metrics = metrics;
    }

    @Override
    public String toString() {
        // The code is turned back into a LogEventType to print its name, then one key-and-value
        // line is added per metrics entry, in the map's own key order.
        String params = LogEventType.fromCode(type).toString() + "\n";
        for (String key : metrics.keySet()) {
            params = MessageBuilder.append(params, key, " = ").append(metrics.get(key)).append("\n").toString();
        }
        return params;
    }
}
