/*
 * Wraps a single Event as the payload's only field, named event.
 */
package com.ralvavik.android.models;

public class LogEventPayload {

    public Event event;

    public LogEventPayload(Event event) {
        this.event = event;
    }
}
