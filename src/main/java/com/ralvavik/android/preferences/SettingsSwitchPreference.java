/*
 * A switch preference whose on/off state lives in the shared PreferencesManager as well as in the
 * framework's own storage. Both constructors call initialize after super. initialize seeds the
 * default from any stored setting and installs a change listener that logs the change, writes the
 * new boolean to the manager and then persists it through the framework. getPersistedBoolean reads
 * the manager first, so the switch shows what the manager holds.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import unnamed.MessageBuilder;

/**
 * Switch for saving Settings
 */
public class SettingsSwitchPreference extends SwitchPreference {

    /**
     * Assigned in initialize; getPersistedBoolean dereferences it, so every constructor must call
     * initialize.
     */
    private PreferencesManager preferencesManager;

    private void initialize() {
        preferencesManager = PreferencesManager.getInstance();

        // The stored value replaces the default only when the manager has this key; otherwise any
        // default declared in the layout stays.
        if (preferencesManager.hasSetting(getKey())) {
            setDefaultValue(preferencesManager.getSettingBoolean(getKey()));
        }

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                Logger.getInstance().log2(LogLevel.INFO, MessageBuilder
                        .start("Set new switch value for ")
                        .append(getKey())
                        .toString());
                // The framework delivers a switch's new state as a Boolean, so this cast holds;
                // any other type would throw ClassCastException.
                boolean newValue = (Boolean) o;
                getPreferencesManager().setSettingBoolean(getKey(), newValue);
                // The manager is already updated at this point, and the result of persistBoolean
                // becomes the listener's answer on whether to accept the change.
                return persistBoolean(newValue);
            }

        });
    }

    public SettingsSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @SuppressWarnings("unused")
    public SettingsSwitchPreference(Context context) {
        super(context);
        initialize();
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultValue) {
        // The manager's value wins over defaultValue whenever the key exists.
        if (preferencesManager.hasSetting(getKey())) {
            return preferencesManager.getSettingBoolean(getKey());
        } else {
            return defaultValue;
        }

    }

    private PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }


}
