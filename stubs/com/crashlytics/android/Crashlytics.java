// Stand-in for Crashlytics (not served here): keeps the log lines, user id and exceptions it is given in memory.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics {
    /** Every line given to log(), oldest first. */
    public static final List<String> logLines = new CopyOnWriteArrayList<>();
    /** Every throwable given to logException(), oldest first. */
    public static final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public static volatile String userIdentifier;

    public final Answers answers;
    public final Beta beta;
    public final CrashlyticsCore core;

    public Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        this.answers = answers;
        this.beta = beta;
        this.core = core;
    }

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    /**
     * Throws unless Fabric.with has been given a Crashlytics kit.
     */
    public static void k() {
        if (!Fabric.isInitialized() || getInstance() == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
    }

    public static void log(String msg) {
        logLines.add(msg);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
