/*
 * A list preference for picking an hour of the day, shown as 12-hour labels but stored in
 * PreferencesManager as an integer hour. initialize builds 24 labels and uses them as both entries
 * and values. The change listener parses the chosen label into an hour and saves it. getValue and
 * getPersistedString format the stored integer back into a label, so parseHour and formatHour must
 * stay inverse to each other.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import unnamed.MessageBuilder;

public class TimePreference extends ListPreference {

    private PreferencesManager preferencesManager;

    private void initialize() {
        preferencesManager = PreferencesManager.getInstance();
        // Each index equals its hour: 0 is "12 am", 1 to 11 are "1 am" to "11 am", 12 is "12 pm",
        // and 13 to 23 are "1 pm" to "11 pm"; for example, index 15 is "3 pm".
        String[] timeEntries = new String[24];
        timeEntries[0] = "12 am";
        for (int i = 1; i < 12; i++) {
            timeEntries[i] = i + " am";
        }
        timeEntries[12] = "12 pm";
        for (int i = 13; i < timeEntries.length; i++) {
            timeEntries[i] = (i - 12) + " pm";
        }

        setEntries(timeEntries);
        // Values equal labels, so the change listener receives label text such as "3 pm".
        setEntryValues(getEntries());

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                setSummary(String.valueOf(o));
                Logger.getInstance().log2(LogLevel.INFO, MessageBuilder
                        .start("Set new time for ")
                        .append(getKey())
                        .append(" to ")
                        .append(String.valueOf(o))
                        .toString());
                // The label is stored as an hour, so "3 pm" becomes 15.
                getPreferencesManager().setSettingInt(getKey(), parseHour(o.toString()));
                // The label itself is also persisted through the framework, and the result decides
                // whether the change is accepted.
                return persistString(o.toString());
            }
        });

    }

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TimePreference(Context context) {
        super(context);
        initialize();
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (preferencesManager.hasSetting(getKey())) {
            return formatHour(preferencesManager.getSettingInt(getKey()));
        } else {
            // With nothing stored, defaultReturnValue must be an integer string such as "9", which
            // shows as "9 am"; a label like "9 am" or a null would throw NumberFormatException.
            return formatHour(Integer.valueOf(defaultReturnValue));
        }

    }

    @Override
    public CharSequence getSummary() {
        return SafeParcelWriter.orFallback(getValue(), "None");
    }

    @Override
    public String getValue() {
        // Always formats the manager's stored hour and ignores the list's own selected value.
        return formatHour(getPreferencesManager().getSettingInt(getKey()));
    }

    private PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    /**
     * 0 and 24 both give "12 am", 12 gives "12 pm", and 17 gives "5 pm".
     */
    private String formatHour(int hour) {
        if (hour == 0 || hour == 24) {
            return "12 am";
        } else if (hour < 12) {
            return hour + " am";
        } else if (hour == 12) {
            return hour + " pm";
        } else {
            return (hour - 12) + " pm";
        }
    }

    /**
     * Expects a number, whitespace, then a suffix: "12 am" gives 0, "7 am" gives 7, "12 pm" gives
     * 12, and "7 pm" gives 19. Any suffix other than "am" is handled as pm, and text without a
     * second part throws ArrayIndexOutOfBoundsException.
     */
    private int parseHour(String hour) {
        String[] hourParts = hour.split("\\s+");
        if (hourParts[1].equals("am")) {
            if (hourParts[0].equals("12")) {
                return 0;
            }
            return Integer.valueOf(hourParts[0]);
        } else {
            if (hourParts[0].equals("12")) {
                return 12;
            }
            return Integer.valueOf(hourParts[0]) + 12;
        }
    }
}
