package com.ralvavik.android.helpers;

/**
 * Date and time values for pickers.
 */
public class DateUtils {

    /**
     * An hour of the day (1..24) with its display label, as a spinner item: the adapter shows the
     * label.
     */
    public static class HourInfo {
        public final String label;
        public final int hour;

        public HourInfo(String label, int hour) {
            this.label = label;
            this.hour = hour;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
