/*
 * Import-contacts event whose metrics hold only tracking keys. logEvent2 adds the referrer and
 * invite tracking id before sending it with the IMPORT_CONTACTS code.
 */
package com.ralvavik.android.logging;

import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;

public class ImportContactsEvent implements Logger.LogEvent, Logger.InviteEvent {

    public Map<String, Object> metrics = new HashMap<>();

    @Override
    public Logger.LogEvent withReferrerTracking(String referrer) {
        // The information is carried in the key, built from the prefix and the referrer, and the
        // value is always 0. Calling again with the same referrer replaces the entry instead of
        // adding one.
        metrics.put(MessageBuilder.build("referrer_tracking:", referrer), 0);
        return this;
    }

    @Override
    public Logger.LogEvent withInviteTracking(String trackingId) {
        metrics.put(MessageBuilder.build("invite_tracking:", trackingId), 0);
        return this;
    }

    @Override
    public Map<String, Object> getMetrics() {
        return metrics;
    }

    @Override
    public LogEventType getType() {
        return LogEventType.IMPORT_CONTACTS;
    }
}
