/*
 * Keeps one shared handle on a private preferences file and stores the app config there as Gson
 * JSON, together with the time it was last saved. loadConfig parses the stored JSON on each call
 * and also asks RefreshConfigService to start a refresh, so every getter that reads a config value
 * sends that request too. saveConfig writes the JSON first and then the save time. isRefreshDue
 * reads only that time. All static methods go through getInstance, which builds the helper from
 * the application instance on first use.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Config;
import com.ralvavik.android.services.RefreshConfigService;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton over the "beta.config.server" preferences file. The app config is stored there as one
 * JSON string under "Ralvavik_UserAppConfig", and the time of the last save is stored under
 * "lastRefreshKey".
 */
public class ConfigHelper {
    /**
     * Created lazily by getInstance; the static methods reach the preferences only through
     * getInstance.
     */
    public static ConfigHelper instance;
    public final SharedPreferences prefs;
    /**
     * Assigned in the constructor, so it stays null until the first helper is made.
     */
    public static String prefsName;
    public static final Gson gson = new GsonBuilder().create();


    public ConfigHelper(Context context) {
        prefsName = "beta.config.server";
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * Returns null when no config was saved (Gson yields null for a null string) or when the
     * stored JSON fails to parse; the parse error is logged, not thrown. The refresh request is
     * made in both cases.
     */
    public static Config loadConfig() {
        String json = ConfigHelper.getInstance().prefs.getString(
                "Ralvavik_UserAppConfig", null);
        Config config = null;
        try {
            config = gson.fromJson(json, Config.class);
        } catch (JsonSyntaxException e) {
            Logger.getInstance().logException(e);
        }
        RefreshConfigService.startRefresh(RalvavikApp.instance, false);
        return config;
    }

    public final SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }


    /*
     * Synchronized to add/get from the instance in a thread-safe way.
     */
    public synchronized static ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper(RalvavikApp.instance);
            Logger.getInstance().log2(LogLevel.INFO, "Initialized config preferences manager");
        }
        return instance;
    }


    /**
     * The save time comes from the device clock at the moment of saving, and isRefreshDue checks
     * it next.
     */
    public static void saveConfig(Config config) {
        ConfigHelper.getInstance().getEditor()
                .putString("Ralvavik_UserAppConfig", gson.toJson(config))
                .commit();

        ConfigHelper.getInstance().getEditor()
                .putLong("lastRefreshKey", System.currentTimeMillis())
                .commit();
    }


    public static String getSubscribersTrackingId() {
        Config config = loadConfig();
        // Falls back to "?" both when no config could be loaded and when the ID is null or empty.
        if (config == null || !StringUtils.isNotEmpty(config.getAddSubscribersTrackingId())) {
            return "?";
        } else {
            return config.getAddSubscribersTrackingId();
        }
    }


    public static String getRalvavikProMenuTitle() {
        Config config = loadConfig();
        // Same fallback pattern, with the string resource as the default title.
        if (config == null || !StringUtils.isNotEmpty(config.getRalvavikProMenuDescription())) {
            return UIUtils.getString(R.string.title_settings_preferences_ralvavik_pro);
        } else {
            return config.getRalvavikProMenuDescription();
        }
    }

    public static boolean isRefreshDue() {
        // 0 is the default for a missing key, so a helper that has never saved a config reports a
        // refresh as due.
        long lastRefresh = ConfigHelper.getInstance().prefs.getLong("lastRefreshKey", 0L);
        // A refresh is due when none was stored yet or the stored one is old enough
        return (lastRefresh == 0 || SafeParcelWriter.isStale(lastRefresh, 4));
    }
}
