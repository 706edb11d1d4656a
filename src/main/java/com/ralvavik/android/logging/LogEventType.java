/*
 * Kinds of events logged to the server. Each has a label, returned by toString, and a numeric code
 * that logEvent2 sends in place of the name.
 */
package com.ralvavik.android.logging;

public enum LogEventType {

    IMPORT_CONTACTS("Import contacts", 1),
    UPLOAD_CONTACTS("Upload contacts", 2),
    INVITE_CONTACTS("Invite contacts", 3),
    WEBVIEW_LOADING("Webview loading", 4),
    NUDGE_RESPONSE("Nudge response", 5);

    /**
     * Scans values in order; an unknown code such as 0 or 6 returns null, so callers must check
     * the result.
     */
    public static LogEventType fromCode(int code) {

        for (LogEventType t : values() ) {
            if (t.getCode() == code) return t;
        }

        return null;

    }

    public String label;
    public int code;

    LogEventType(final String label, final int code) {
        this.label = label;
        this.code = code;
    }

    public int getCode() {
        return code;

    }

    @Override
    public String toString() {
        return this.label;
    }
}
