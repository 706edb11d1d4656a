/*
 * Sets up app-wide services when the process starts, and keeps a 10-second flag timer for callers.
 * onCreate publishes the application as the static instance that other classes read. It then
 * starts analytics, logging, crash reporting, time zone data, image loading and several helper
 * singletons. The logger has to be ready before anything logs, and Crashlytics keys are set only
 * after Fabric is initialized. startTimer and cancelTimer share the timer fields and the
 * timerExpired flag.
 */
package com.ralvavik.android.app;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.helpers.AppInfo;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.danlew.android.joda.ResourceZoneInfoProvider;
import net.danlew.android.joda.TimeZoneChangedReceiver;

import org.joda.time.DateTimeZone;

public class RalvavikApp extends MultiDexApplication {
    /**
     * Null until onCreate runs; static code such as User reads it as the application Context.
     */
    public static Context instance;

    public FirebaseAnalytics analytics;

    /** Set once the Joda time zone data is loaded (what JodaTimeAndroid's own init keeps privately). */
    private static boolean jodaTimeInitialized;

    /**
     * Set to true on the Timer's background thread once the delay passes; cancelTimer sets it back
     * to false.
     */
    public boolean timerExpired;
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Each call creates a fresh Timer and task that fire once, 10000 ms (10 seconds) later, and
     * replace the references to the previous pair.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerExpired = true;
            }
        };
        timer.schedule(timerTask, 10000);
    }

    /**
     * The null checks let this run before startTimer was ever called; the flag is reset so a later
     * startTimer begins from false.
     */
    public void cancelTimer() {
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
        timerExpired = false;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned right after super.onCreate so every later step, and any code it reaches that
        // reads RalvavikApp.instance, sees a non-null Context.
        instance = this;

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Must come before the first Logger.getInstance() call below.
        Logger.initializeInstance2(this, getApplicationContext());

        TwitterAuthConfig authConfig =  new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        Twitter twitter = new Twitter(authConfig);
        CrashlyticsCore crashCore = new CrashlyticsCore(1.0F, null, false);

        // Crashlytics with its Answers and Beta kits, plus Twitter, are registered in one Fabric
        // call; the log line after it depends on this having run.
        Fabric.with(this, new Crashlytics(new Answers(), new Beta(), crashCore), twitter);
        Logger.getInstance().log2(LogLevel.INFO, "Initialized Crashlytics");
        
        AppInfo.init(this.getApplicationContext());

        // One-time Joda time zone data initialization.
        if(!jodaTimeInitialized) {
            // The static flag limits zone loading and receiver registration to one run per
            // process, even if onCreate runs again.
            jodaTimeInitialized = true;
            try {
                DateTimeZone.setProvider(new ResourceZoneInfoProvider(this));
            } catch (IOException e) {
                // Zone data that cannot be read stops app start with an unchecked exception rather
                // than leaving Joda without zones.
                throw new RuntimeException("Could not read ZoneInfoMap. You are probably using Proguard wrong.", e);
            }

            // Registered on the application context, so the receiver lasts as long as the process
            // and can react to system time zone changes.
            this.getApplicationContext().registerReceiver(new TimeZoneChangedReceiver(), new IntentFilter("android.intent.action.TIMEZONE_CHANGED"));
        }

        // Called only for its side effect of creating the singleton early.
        HomeScreenManager.getInstance();

        final int version = Build.VERSION.SDK_INT;

        PicassoHelper.init(this);

        SafeParcelWriter.resetFiltersForNewDay(this);
        Utils.installSslProvider();
        SafeParcelWriter.applyDarkModeSetting();

        Bundle params = new Bundle();
        params.putString("content", "Launched app");
        // Logged as the "app_open" event, with a "content" parameter.
        analytics.logEvent("app_open", params);

        // Placed after Fabric.with, because Crashlytics keys need the kit to be initialized.
        Logger.getInstance().setCrashlyticsKeys();

        Logger.getInstance().log2(LogLevel.INFO, "Launched app");
        Logger.getInstance().logCheckpoint("Launched app");
    }
}
