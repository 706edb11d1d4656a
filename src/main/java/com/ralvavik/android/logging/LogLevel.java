/*
 * Severity levels pairing the label written into Crashlytics lines with a flag and a syslog-style
 * number. toInt returns the syslog number, not the flag.
 */
package com.ralvavik.android.logging;

public enum LogLevel {

    ERROR("Error", 3, 6),
    WARN("Warn", 4, 5),
    /**
     * NOTICE and INFO share syslog level 4.
     */
    NOTICE("Notice", 5, 4),
    INFO("Info", 6, 4),
    DEBUG("Debug", 7, 3);

    public int flag;
    public String label;
    public int syslogLevel;

    LogLevel(final String label, final int flag, final int level) {
        this.label = label;
        this.flag = flag;
        this.syslogLevel = level;
    }

    public int getFlag() {
        return flag;
    }



    public int toInt() {
        return syslogLevel;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
