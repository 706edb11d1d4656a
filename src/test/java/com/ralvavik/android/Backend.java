package com.ralvavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import backend.BackendServer;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.net.InstapaperApiClient;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement for a test and points the app's base URL settings at it. */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start(String json) throws IOException {
        BackendServer server = BackendServer.start(json);
        SharedPreferences.Editor endpoints = RalvavikApp.instance.getSharedPreferences(InstapaperApiClient.ENDPOINT_PREFS, 0).edit();
        for (String key : new String[] {InstapaperApiClient.KEY_API_BASE_URL, InstapaperApiClient.KEY_POCKET_BASE_URL,
                InstapaperApiClient.KEY_INSTAPAPER_BASE_URL, InstapaperApiClient.KEY_BUFFER_BASE_URL})
            endpoints.putString(key, server.url());
        endpoints.commit();
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads), failing after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
