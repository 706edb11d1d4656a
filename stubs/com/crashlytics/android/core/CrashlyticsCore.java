// Stand-in for CrashlyticsCore (not served here): holds the custom keys the app sets; members keep the names the code calls.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.ConcurrentHashMap;

public class CrashlyticsCore {
    public final float delay;
    /** Reporting disabled. */
    public final boolean q;
    /** Custom keys and values. */
    public final ConcurrentHashMap<String, String> h = new ConcurrentHashMap<>();
    public final CrashlyticsController l = new CrashlyticsController();

    public CrashlyticsCore(float delay, Object listener, boolean disabled) {
        this.delay = delay;
        this.q = disabled;
    }

    /**
     * True once Fabric has this kit; else logs that msg came too early and answers false.
     */
    public static boolean a(String msg) {
        if (Fabric.isInitialized() && Fabric.getKit(CrashlyticsCore.class) != null) {
            return true;
        }
        Log.e("CrashlyticsCore", "Crashlytics must be initialized by calling Fabric.with(Context) " + msg);
        return false;
    }

    /**
     * Trims a key or value and cuts it to 1024 characters.
     */
    public static String c(String input) {
        if (input != null) {
            input = input.trim();
            if (input.length() > 1024) {
                input = input.substring(0, 1024);
            }
        }
        return input;
    }
}
