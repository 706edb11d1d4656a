/*
 * A list preference for choosing a time zone by display name, while PreferencesManager stores the
 * zone ID. initialize maps display names to IDs from all available IDs, sorts the names, and uses
 * them as both entries and values. The change listener turns the chosen name back into an ID and
 * saves it. getValue and getPersistedString convert the stored ID into a display name, and fall
 * back to the device zone captured at initialization when no ID is stored.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.MessageBuilder;

/**
 * Custom Time Zone Preference
 */
@SuppressWarnings("unused")
public class TimeZonePreference extends ListPreference {

    private PreferencesManager preferencesManager;
    /**
     * Keeps only the first ID seen for each display name, so picking a shared name always saves
     * that first ID.
     */
    private Map<String, String> displayNameToId;
    private String systemTimeZoneName;

    private void initialize() {
        preferencesManager = PreferencesManager.getInstance();

        String[] zoneIds = TimeZone.getAvailableIDs();
        List<String> cleanZoneIds = new ArrayList<String>();
        displayNameToId = new HashMap<String, String>();

        // skip "Etc" zones, GMT-named zones and duplicate display names
        for (int i = 0; i < zoneIds.length; i++) {
            String id = zoneIds[i];
            // Skips any ID that contains "Etc" anywhere, not only as a prefix.
            if (!id.contains("Etc")) {
                String displayName = TimeZone.getTimeZone(id).getDisplayName();
                // contains is a linear scan of the list, so this loop is quadratic in the number
                // of IDs; a repeated name keeps its first ID, and names containing "GMT" are left
                // out.
                if (!cleanZoneIds.contains(displayName) && !displayName.contains("GMT")) {
                    cleanZoneIds.add(displayName);
                    displayNameToId.put(displayName, id);
                }
            }
        }
        // sort list of time zones alphabetically
        Collections.sort(cleanZoneIds, Collator.getInstance());
        // Collator sorts the names in locale order rather than by raw character codes.
        String[] zoneIdsFinal = cleanZoneIds.toArray(new String[0]);

        setEntries(zoneIdsFinal);
        setEntryValues(getEntries());

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                setSummary(String.valueOf(o));
                Logger.getInstance().log2(LogLevel.INFO, MessageBuilder
                        .start("Set new time zone for ")
                        .append(getKey())
                        .append(" to ")
                        .append(String.valueOf(o))
                        .toString());
                // The chosen value is a display name, and the map turns it into a zone ID; a name
                // missing from the map would store null.
                String id = displayNameToId.get(o.toString());
                getPreferencesManager().setSettingString(getKey(), id);
                return persistString(o.toString());
            }
        });

        // system time zone, used when no time zone is stored
        systemTimeZoneName = Calendar.getInstance().getTimeZone().getDisplayName();

    }

    public TimeZonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TimeZonePreference(Context context) {
        super(context);
        initialize();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // When the layout declares no default, the device's current zone name is used.
        return SafeParcelWriter.orFallback(a.getString(index),
                Calendar.getInstance().getTimeZone().getDisplayName());
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (preferencesManager.hasSetting(getKey())) {
            // The stored ID becomes a display name so that it matches an entry in the list.
            return TimeZone.getTimeZone(preferencesManager.getSettingString(getKey())).getDisplayName();
        } else {
            return defaultReturnValue;
        }
    }

    public CharSequence getSummary() {
        return SafeParcelWriter.orFallback(getValue(), "None");
    }

    public String getValue() {
        String id = preferencesManager.getSettingString(getKey());
        // A null ID, meaning nothing was stored, gives the device zone name captured in
        // initialize.
        return (id == null) ? systemTimeZoneName : TimeZone.getTimeZone(id).getDisplayName();
    }

    private PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

}
