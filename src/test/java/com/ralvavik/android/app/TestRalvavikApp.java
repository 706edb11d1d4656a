package com.ralvavik.android.app;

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
import com.ralvavik.android.logging.Logger;

/**
 * The application of the tests (robolectric.properties): Robolectric keeps static fields from one test to the next,
 * so the app's singletons are dropped before RalvavikApp.onCreate runs, as in a new process.
 */
public class TestRalvavikApp extends RalvavikApp {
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
        super.onCreate();
    }
}
