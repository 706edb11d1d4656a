/*
 * Stores per-user flags and numbers in a private SharedPreferences file whose name is the package
 * name with the user id appended directly, so user 42 gets the package name followed by 42. The
 * shared instance must be created with initialize before getInstance is called, and getInstance
 * throws IllegalStateException otherwise.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

public class UserPreferencesManager {


    public static UserPreferencesManager instance;

    public final SharedPreferences prefs;


    public UserPreferencesManager(Context ctx, long userID) {
        prefs = ctx.getSharedPreferences(
                ctx.getPackageName() + userID, Context.MODE_PRIVATE);

    }

    /**
     * Only the first call creates the instance. A later call with another user id keeps the first
     * user's file.
     */
    public static synchronized void initialize(Context ctx, long userId) {

        if (instance == null)
        {
            Logger.getInstance().log2(LogLevel.INFO, "Initialized user preferences for userid " + userId);

            instance = new UserPreferencesManager(ctx, userId);
        }
    }

    /**
     * A missing key reads as false here and as 0 in getInt.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized UserPreferencesManager getInstance() {

        if(instance == null) {

            throw new IllegalStateException(UserPreferencesManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

}
