/*
 * Keeps two private SharedPreferences files: appPrefs for local app state and settingsPrefs for
 * user settings that are synced with the server. applySettings takes a batch of settings from the
 * server and routes each one by name to string, int, boolean or long handling. Each setting is
 * written both to the default shared preferences and to settingsPrefs. The setSetting* methods
 * write only when a value changes, and then raise a must-save flag kept in the per-user
 * UserPreferencesManager, which shouldSaveSettings reads back. uploadSettings turns settingsPrefs
 * into a map of strings, with booleans sent as yes or no. getInstance depends on
 * RalvavikApp.instance being set.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.Setting;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;

public class PreferencesManager {

    /**
     * Shared instance created by getInstance. The constructor is public, so other instances can
     * also exist.
     */
    public static PreferencesManager instance;

    /**
     * Local state such as refresh timestamps and flags, read and written through the getPref and
     * setPref methods.
     */
    public final SharedPreferences appPrefs;
    /**
     * Settings mirrored with the server; uploadSettings sends its whole contents.
     */
    public final SharedPreferences settingsPrefs;
    public Context context;

    public static String defaultPrefsName;
    public static String settingsPrefsName;

    /**
     * Keys that uploadSettings sent with a null value. The list is static, is replaced with an
     * empty list by each construction, and otherwise only grows.
     */
    public static List<String> removedKeys;



    public PreferencesManager(Context ctx) {
        this.context = ctx;
        // These static names are reassigned by every construction.
        defaultPrefsName = "beta";
        settingsPrefsName = "beta.settings";
        this.appPrefs = context.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
        this.settingsPrefs = context.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        removedKeys = new LinkedList<String>();

    }

    /**
     * Builds the instance from RalvavikApp.instance, so that field must be set before the first
     * call.
     */
    public static synchronized PreferencesManager getInstance() {

        if (instance == null) {

            instance = new PreferencesManager(RalvavikApp.instance);

            Logger.getInstance().log2(LogLevel.INFO, "Initialized preferences manager");
        }

        return instance;
    }



    /**
     * A setting whose name is in none of the four lists below is logged and, if disabled,
     * recorded, but its value is stored nowhere.
     */
    public void applySettings(List<Setting> settings) {

        Context ctx = RalvavikApp.instance;
        SharedPreferences default_prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = default_prefs.edit();

        List<String> strings = Arrays.asList(
                ctx.getString(R.string.key_pref_buffer_accesstoken),
                ctx.getString(R.string.key_pref_buffer_profiles),
                ctx.getString(R.string.key_pref_buffer_username),
                ctx.getString(R.string.key_pref_pocket_username),
                ctx.getString(R.string.key_pref_pocket_access_token),
                ctx.getString(R.string.key_pref_instapaper_username),
                ctx.getString(R.string.key_pref_instapaper_accesstoken),
                ctx.getString(R.string.key_pref_instapaper_access_secret),
                ctx.getString(R.string.key_pref_language),
                ctx.getString(R.string.key_pref_ios_app_install_date),
                ctx.getString(R.string.key_pref_locale),
                ctx.getString(R.string.key_pref_time_zone),
                "device_identifier"
        );
        List<String> booleans = Arrays.asList(
                ctx.getString(R.string.key_pref_disable_sharing),
                ctx.getString(R.string.key_email_news_switch),
                ctx.getString(R.string.key_email_digest_switch),
                ctx.getString(R.string.key_should_prompt_for_email),
                ctx.getString(R.string.key_pref_dark_mode),
                ctx.getString(R.string.key_pref_receive_mobile_alerts)
        );
        List<String> ints = Arrays.asList(
                ctx.getString(R.string.key_email_news_threshold),
                ctx.getString(R.string.key_pref_default_date_range),
                ctx.getString(R.string.key_email_digest_time),
                ctx.getString(R.string.key_email_news_max),
                ctx.getString(R.string.key_mobile_max),
                ctx.getString(R.string.key_mobile_threshold),
                ctx.getString(R.string.key_current_email_prompt_count)
        );

        List<String> longs = Arrays.asList(
                ctx.getString(R.string.key_last_time_email_prompted)
        );

        // Names of settings the server marks as disabled. They are still stored below, and this
        // set is saved after the loop.
        Set<String> settingsToRemove = new HashSet<>();
        for(Setting setting : settings) {

            String settingName = setting.getName();
            String value = setting.getValue();

            if(setting.isDisabled()) {
                settingsToRemove.add(setting.getName());
                Logger.getInstance().log2(LogLevel.INFO, settingName + " setting is disabled");
            }


            // values are not logged since some settings hold access tokens and secrets
            Logger.getInstance().log2(LogLevel.INFO, String.format("Saved setting from server: %s", settingName));

            if (strings.contains(settingName)) {
                // This apply() also flushes every edit queued on the shared editor so far; any
                // later edits are flushed at the end of the method.
                editor.putString(settingName, value).apply();
                setSettingString(settingName, value);
            }
            else if (ints.contains(settingName)) {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException out of
                // this method, so later settings in the batch are not handled.
                editor.putInt(settingName, Integer.valueOf(value)).apply();
                setSettingInt(settingName, Integer.valueOf(value));
            }
            else if (booleans.contains(settingName)) {
                boolean isDarkModeSetting = StringUtils.equals(setting.getName(), UIUtils.getString(R.string.key_pref_dark_mode));

                // Server booleans arrive as yes or no. Disable sharing is the inverse of the
                // public feed preference, so yes here stores public feed as false and no stores it
                // as true.
                if (value.equals("yes")) {
                    if (settingName.equals(ctx.getString(R.string.key_pref_disable_sharing))) {
                        editor.putBoolean(ctx.getString(R.string.key_pref_public_feed), false);
                        setSettingBoolean(ctx.getString(R.string.key_pref_public_feed), false);
                    }
                    // The dark mode check reads the stored value before setSettingBoolean
                    // overwrites it, and flags a change only when the values differ. For example,
                    // a stored false or absent value combined with yes sets darkModeUpdated.
                    if (isDarkModeSetting && !settingsPrefs.getBoolean(settingName, false)) {
                        appPrefs.edit().putBoolean("darkModeUpdated", true).apply();
                    }
                    editor.putBoolean(settingName, true);
                    setSettingBoolean(settingName, true);
                }
                else if (value.equals("no")) {
                    if (settingName.equals(ctx.getString(R.string.key_pref_disable_sharing))) {
                        editor.putBoolean(ctx.getString(R.string.key_pref_public_feed), true);
                        setSettingBoolean(ctx.getString(R.string.key_pref_public_feed), true);
                    }
                    if (isDarkModeSetting && settingsPrefs.getBoolean(settingName, false)) {
                        appPrefs.edit().putBoolean("darkModeUpdated", true).apply();
                    }
                    editor.putBoolean(settingName, false);
                    setSettingBoolean(settingName, false);
                }
                else {
                    // Any other text goes through Boolean.valueOf, which is true only for "true"
                    // in any letter case, so "1" becomes false. This path never sets
                    // darkModeUpdated.
                    if (settingName.equals(ctx.getString(R.string.key_pref_disable_sharing))) {
                        editor.putBoolean(ctx.getString(R.string.key_pref_public_feed), (!Boolean.valueOf(value)));
                        setSettingBoolean(ctx.getString(R.string.key_pref_public_feed), (!Boolean.valueOf(value)));
                    }
                    editor.putBoolean(settingName, Boolean.valueOf(value));
                    setSettingBoolean(settingName, Boolean.valueOf(value));
                }
            }
            else if (longs.contains(settingName)) {
                // Longs go to settingsPrefs directly instead of through a setter. They raise the
                // must-save flag only when the value differs from the stored one, with an absent
                // key counting as 0.
                editor.putLong(settingName, Long.valueOf(value));

                boolean shouldUpdate = (Long.valueOf(value) != settingsPrefs.getLong(settingName, 0));
                if (shouldUpdate) {
                    settingsPrefs.edit().putLong(settingName, Long.valueOf(value)).apply();
                    setMustSaveSettings(true);
                }
            }
        }
        editor.apply();

        // A batch with no settings leaves the previously stored disabled set untouched. Any other
        // batch replaces it.
        if (!settings.isEmpty()) {
            String key = UIUtils.getString(R.string.key_disabled_settings);
            appPrefs.edit().putStringSet(key, settingsToRemove).apply();
            Logger.getInstance().log2(LogLevel.INFO, settingsToRemove.size() + " setting(s) disabled");
        }

        // Clears the must-save flag that the writes above may have raised, so settings just
        // received from the server are not marked for upload.
        setMustSaveSettings(false);
        SafeParcelWriter.applyDarkModeSetting();

    }


    /**
     * In these getters, a missing key reads as false, 0 or null.
     */
    public boolean getSettingBoolean(String key) {
        return settingsPrefs.getBoolean(key, false);
    }

    public int getSettingInt(String key) {
        return settingsPrefs.getInt(key, 0);
    }

    public String getSettingString(String key) {
        return settingsPrefs.getString(key, null);
    }

    public boolean getPrefBoolean(String key) {
        return appPrefs.getBoolean(key, false);
    }

    public int getPrefInt(String key) {
        return appPrefs.getInt(key, 0);
    }

    public long getPrefLong(String key) {
        return appPrefs.getLong(key, 0);
    }

    /**
     * Stores an empty string instead of removing the key, so hasSetting stays true while
     * hasNonEmptySetting turns false.
     */
    public void resetSetting(String key) {
        this.settingsPrefs.edit().putString(key, "").apply();
        setMustSaveSettings(true);
    }


    /**
     * Reports false when there is no user token or UserPreferencesManager is not yet initialized.
     * Unlike setMustSaveSettings, it never initializes it.
     */
    public boolean shouldSaveSettings() {

        if(User.getUserToken()!= null && UserPreferencesManager.isInitialized() ) {

            UserPreferencesManager manager = UserPreferencesManager.getInstance();
            boolean should_save = manager.getBoolean(context.getString(R.string.key_must_save_settings));
            return should_save;
        }

        return false;
    }


    public boolean hasSetting(String key) {
        return this.settingsPrefs.contains(key);
    }

    /**
     * The comparison uses an empty-string default, so writing an empty string to an absent key
     * changes nothing and raises no flag. The email address is the only setting this setter also
     * copies into the default shared preferences.
     */
    public void setSettingString(String key, String value) {
        if (!this.settingsPrefs.getString(key, "").equals(value)) {
            this.settingsPrefs.edit().putString(key, value).apply();
            setMustSaveSettings(true);
            if (key.equals(this.context.getString(R.string.key_email_address))) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(key, value).apply();
            }
        }
    }
    public void setPrefInt(String key, int value) {
        this.appPrefs.edit().putInt(key, value).apply();
    }

    public void setPrefBoolean(String key, boolean value) {
        this.appPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Does nothing when settingsPrefs is empty, and callBack is then never called.
     */
    public void uploadSettings(Callback<ResultsContainer> callBack) {

        Context ctx = RalvavikApp.instance;
        if (this.settingsPrefs.getAll().size() > 0) {
            Map<String, Object> allEntries = new HashMap<String, Object>();
            for (String key : this.settingsPrefs.getAll().keySet()) {
                allEntries.put(key, this.settingsPrefs.getAll().get(key));
            }
            List<String> ignoredKeys = Arrays.asList(
                    ctx.getString(R.string.key_email_address)
            );

            // The email address is never uploaded.
            for (String key : ignoredKeys) {
                allEntries.remove(key);
            }
            Map<String, String> finalMap = new HashMap<String, String>();
            for (String key : allEntries.keySet()) {
                // A null value is sent as null, and its key is added to removedKeys.
                if (allEntries.get(key) == null) {
                    finalMap.put(key, null);
                    removedKeys.add(key);
                }
                else if (allEntries.get(key) instanceof Boolean) {
                    if ((Boolean)allEntries.get(key)) {
                        // The public feed boolean is sent inverted under the disable sharing name,
                        // and a stored disable sharing boolean is skipped, so the server sees only
                        // that one name. For example, public feed false gives disable sharing yes.
                        if (key.equals(ctx.getString(R.string.key_pref_public_feed))) {
                            finalMap.put(ctx.getString(R.string.key_pref_disable_sharing), "no");
                        }
                        else {
                            if (!key.equals(ctx.getString(R.string.key_pref_disable_sharing))) {
                                finalMap.put(key, "yes");
                            }
                        }
                    }
                    else {
                        if (key.equals(ctx.getString(R.string.key_pref_public_feed))) {
                            finalMap.put(ctx.getString(R.string.key_pref_disable_sharing), "yes");
                        }
                        else {
                            if (!key.equals(ctx.getString(R.string.key_pref_disable_sharing))) {
                                finalMap.put(key, "no");
                            }
                        }
                    }
                }
                else {
                    // Every other value is sent through toString, so an int 5 becomes "5" and an
                    // empty string stays empty.
                    finalMap.put(key, allEntries.get(key).toString());
                }
            }
            InstapaperApiClient.getRalvavikService().updateUserSettings(finalMap, User.getUserToken(), callBack);

        }
    }

    /**
     * True only when the key exists and holds a non-empty string.
     */
    public boolean hasNonEmptySetting(String key) {
        return this.settingsPrefs.contains(key) && StringUtils.isNotEmpty(this.settingsPrefs.getString(key, ""));
    }



    /**
     * An absent key counts as 0, so setting 0 on a missing key writes nothing and raises no flag.
     */
    public void setSettingInt(String key, int value) {
        if (this.settingsPrefs.getInt(key, 0) != value) {
            this.settingsPrefs.edit().putInt(key, value).apply();
            setMustSaveSettings(true);
        }
    }

    public void setPrefLong(String key, long value) {
        appPrefs.edit().putLong(key, value).apply();
    }

    public void setSettingBoolean(String key, boolean newValue) {
        // The default is the opposite of newValue, so a missing key always counts as changed. For
        // example, an absent key with newValue false reads true, differs, and false is written.
        if (this.settingsPrefs.getBoolean(key, !newValue) != newValue) {
            this.settingsPrefs.edit().putBoolean(key, newValue).apply();
            setMustSaveSettings(true);
        }
    }

    public void setPrefStringSet(String key, Set<String> value) {
        this.appPrefs.edit().putStringSet(key, value).apply();
    }

    public String getSettingStringOrDefault(String key, String defaultValue) {
        return this.settingsPrefs.getString(key, defaultValue);
    }

    /**
     * Returns the live static list, not a copy, so callers also see later additions.
     */
    public List<String> getRemovedKeys() {
        return removedKeys;
    }

    /**
     * Does nothing without a user token. Otherwise it initializes UserPreferencesManager for the
     * current user if needed, and writes the flag only when its value changes.
     */
    public void setMustSaveSettings(boolean mustSave) {

        if( User.getUserToken()!= null) {

            if( !UserPreferencesManager.isInitialized() ) {

                UserPreferencesManager.initialize(context, User.getUserId());
            }

            UserPreferencesManager manager = UserPreferencesManager.getInstance();
            if( manager.getBoolean(context.getString(R.string.key_must_save_settings)) != mustSave ) {
                manager.putBoolean2(context.getString(R.string.key_must_save_settings), mustSave);
            }
        }
    }



    /**
     * Return whether given platform connected
     *
     */
    public boolean isPlatformConnected(Utils.ExternalPlatforms platform) {
        // Resolves the setting names. A platform counts as connected only when every one of its
        // settings holds a non-empty string.
        String pocket_accessToken = UIUtils.getString(R.string.key_pref_pocket_access_token);
        String pocket_username = UIUtils.getString(R.string.key_pref_pocket_username);
        String instapaper_username = UIUtils.getString(R.string.key_pref_instapaper_username);
        String instapaper_accessToken = UIUtils.getString(R.string.key_pref_instapaper_accesstoken);
        String instapaper_accessSecret = UIUtils.getString(R.string.key_pref_instapaper_access_secret);
        String buffer_accessToken = UIUtils.getString(R.string.key_pref_buffer_accesstoken);
        String buffer_profiles = UIUtils.getString(R.string.key_pref_buffer_profiles);

        boolean connected;

        switch (platform) {
            // Any platform beyond these three reports false.
            case POCKET:
                connected = hasNonEmptySetting(pocket_accessToken) && hasNonEmptySetting(pocket_username);
                break;
            case INSTAPAPER:
                connected = hasNonEmptySetting(instapaper_username) &&
                        hasNonEmptySetting(instapaper_accessToken) &&
                        hasNonEmptySetting(instapaper_accessSecret);
                break;
            case BUFFER:
                connected = hasNonEmptySetting(buffer_accessToken) &&
                        hasNonEmptySetting(buffer_profiles);
                break;
            default:
                connected = false;
        }

        return connected;
    }

}
