package com.ralvavik.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.data.DiscoverCacheStore;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.helpers.AppInfo;
import com.ralvavik.android.helpers.DeviceInfoHelper;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.push.GCMRegister;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application of the tests and the start (robolectric.properties), the host's part around RalvavikApp: this
 * machine has no network but loopback and no Play services, so the Facebook SDK gets an executor that drops its
 * graph calls, and the advertising-id service can't be bound; the SDK is then started as its provider in the
 * manifest starts it on a device (Robolectric doesn't create providers by itself). Robolectric
 * keeps static fields from one test to the next, so the app's singletons are dropped before RalvavikApp.onCreate
 * runs, as in a new process.
 */
public class TestRalvavikApp extends RalvavikApp {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FacebookSdk.setExecutor(task -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Override
    public void onCreate() {
        PreferencesManager.instance = null;
        UserPreferencesManager.instance = null;
        ConfigHelper.instance = null;
        HomeScreenManager.instance = null;
        DiscoverCacheStore.instance = null;
        NewsletterLoader.instance = null;
        FiltersCacheStore.instance = null;
        FeedSettingsManager.instance = null;
        Logger.instance = null;
        AppInfo.instance = null;
        DeviceInfoHelper.instance = null;
        FacebookSdk.sdkInitialize(this);
        GCMRegister.registered = false;
        // the broadcasts of the tests before, and their receivers, are not this process's
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        super.onCreate();
        // ShareOptionsHelper keeps the PreferencesManager of its first use in a static field
        ShareOptionsHelper.preferences = PreferencesManager.getInstance();
    }
}
