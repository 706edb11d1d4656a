// Stand-in for Crashlytics Answers' CustomEvent (not served here): a named event and its attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        super(eventName);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return put(key, value);
    }
}
