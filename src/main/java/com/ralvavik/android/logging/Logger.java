/*
 * Routes app diagnostics to Crashlytics breadcrumbs, Firebase Analytics and the app's own server
 * API. initializeInstance2 creates a single instance and sets the static application and analytics
 * fields; getInstance returns it and throws until then. The text helpers format a level or tag
 * prefix into Crashlytics log lines. logEvent2 turns a LogEvent's type code and metrics map into
 * an Event and posts it on a background AsyncTask, and logException posts a stack trace the same
 * way. Server replies come back through Retrofit callbacks, which log success or record the
 * failure.
 */
package com.ralvavik.android.logging;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsController;
import com.crashlytics.android.core.CrashlyticsController$11;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.helpers.DeviceInfoHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.Event;
import com.ralvavik.android.models.LogEventPayload;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ServerLogMessage;
import com.ralvavik.android.net.InstapaperApiClient;

import io.fabric.sdk.android.Fabric;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

public class Logger implements RestAdapter.Log {

    /**
     * Creates the instance and analytics only on the first call; later calls change nothing, even
     * when passed another application. synchronized keeps two threads from both creating an
     * instance.
     */
    public static synchronized void initializeInstance2(RalvavikApp application, Context context) {
        if (instance == null) {
            instance = new Logger(application, context);
            analytics = FirebaseAnalytics.getInstance(application);
        }
    }

    /**
     * The environment is "beta" unless the production string resource parses as true
     * (case-insensitive "true"), which gives "PRODUCTION"; uppercasing then turns "beta" into
     * "BETA". The user identifier is set only when a user token exists, using the numeric user id
     * as text.
     */
    public void setCrashlyticsKeys() {
        String environmentType = "beta";
        if (Boolean.parseBoolean(application.getString(R.string.production))) {
            environmentType = "PRODUCTION";
        }
        environmentType = environmentType.toUpperCase();
        // Stores the build type under the Crashlytics "app_type" key
        Crashlytics.k();
        CrashlyticsCore core = Crashlytics.getInstance().core;
        if (!core.q && CrashlyticsCore.a("prior to setting keys.")) {
            String trimmedKey = CrashlyticsCore.c("app_type");
            if (core.h.size() >= 64 && !core.h.containsKey(trimmedKey)) {
                Fabric.getLogger().isLoggable("CrashlyticsCore", 3);
            } else {
                String trimmedValue = environmentType == null ? "" : CrashlyticsCore.c(environmentType);
                core.h.put(trimmedKey, trimmedValue);
                ConcurrentHashMap<String, String> keysAndValues = core.h;
                CrashlyticsController controller = core.l;
                controller.k.a(new CrashlyticsController$11(controller, keysAndValues));
            }
        }
        if (User.getUserToken() != null) {
            Crashlytics.setUserIdentifier(Long.toString(User.getUserId()));
        }
    }

    /**
     * Satisfies RestAdapter.Log, so Retrofit's own log lines become Crashlytics breadcrumbs.
     */
    @Override
    public void log(final String s) {
        Crashlytics.log(s);
    }

    //INSTANCE setup

    public static Logger instance;
    /**
     * Initializes DeviceInfoHelper once if that has not been done, and stores the application in
     * the static field shared by all instances. referrer starts as "?" so invite events get a
     * non-null referrer until one is set.
     */
    public Logger(Application application, Context context) {

        // Initialize device info helper if needed
        if (DeviceInfoHelper.instance == null) {
            DeviceInfoHelper.initialize(context);
        }

        Logger.application = application;
        this.referrer = "?";


    }



    /**
     * Anything logEvent2 can send: its type code and its metrics map become the server Event.
     */
    public interface LogEvent {

        Map<String, Object> getMetrics();

        LogEventType getType();

    }

    /**
     * Events that logEvent2 tags with the referrer and invite tracking id before sending; each
     * method adds a key to the event's metrics.
     */
    public interface InviteEvent {

        LogEvent withReferrerTracking(String referrer);

        LogEvent withInviteTracking(String trackingId);
    }

    public static Application application;

    /**
     * Fails fast with IllegalStateException rather than returning null, so a missing
     * initialization shows up at the first call.
     */
    public static Logger getInstance() {

        if (instance == null) {
            throw new IllegalStateException(Logger.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;

    }


    /**
     * Each checkpoint goes to Crashlytics with a "Checkpoint: " prefix and to Firebase as a
     * "Checkpoint" event with the text under "content". analytics is set only by
     * initializeInstance2, so that must have run first.
     */
    public void logCheckpoint(final String checkpoint) {
        Crashlytics.log("Checkpoint: " + checkpoint);
        Bundle bundle = new Bundle();
        bundle.putString("content", checkpoint);
        analytics.logEvent("Checkpoint", bundle);
    }

    /**
     * Formats with Locale.US so digits do not follow the device locale; for example ("Page %d", 3)
     * becomes the checkpoint "Page 3".
     */
    public void logFormatted(final String format, final Object... vars) {

        logCheckpoint(String.format(Locale.US, format, vars));

    }

    /**
     * The line is "<label> - <msg>", so INFO with "Loaded" gives "Info - Loaded"; only WARN
     * messages get "Ignoring " placed in front.
     */
    public void log2(final LogLevel level, final String message) {

        String msg = message;

        if (level == LogLevel.WARN) {
            msg = MessageBuilder.build("Ignoring ", message);
        }

        Crashlytics.log(level.toString() + " - " + msg);

    }

    /**
     * Always logged at Info level: tag "Foo" with message "bar" gives "Info/Foo - bar".
     */
    public void logWithTag(final String tag, final String message) {

        Crashlytics.log(LogLevel.INFO.toString() + "/" + tag + " - " + message);

    }

    /**
     * Crashlytics gets both a breadcrumb with the localized message and the recorded throwable.
     * The full stack trace is then posted to the server as an Error message on a background task.
     */
    public void logException(final Throwable throwable) {

        Crashlytics.log(LogLevel.ERROR.toString() + " - " + throwable.getLocalizedMessage());

        Crashlytics.logException(throwable);

        new SendRalvavikLogMessageTask().execute(new ServerLogMessage(application,
                LogLevel.ERROR.toString(), Log.getStackTraceString(throwable)));

    }

    /**
     * Goes through logFormatted, so the selection also becomes an analytics checkpoint.
     */
    public void logMenuSelection(final String itemName) {

        logFormatted("Selected menu item (%s)", itemName);

    }

    /**
     * Only a valid URL with a non-blank path produces an event. A URI parse failure is logged and
     * leaves path null, so nothing is sent. The elapsed value is the plain difference of the two
     * arguments, and zero is skipped.
     */
    public void logWebviewLoaded(final String url, final long originalTimeNanos, final long currentTimeNanos) {


        if (Utils.isValidUrl(url)) {
            String path = null;

            try {
                path = new URI(url).getPath();
            } catch (URISyntaxException e) {
                logException(e);
            }


            long loadedTimeMs = (currentTimeNanos - originalTimeNanos);
            if (loadedTimeMs != 0) {

                if (Utils.isValidUrl(url) && StringUtils.isNotBlank(path)) {


                    WebviewLoadedEvent logEvent = new WebviewLoadedEvent();

                    // The leading slash is dropped and the remaining slashes become underscores to
                    // form a single metric key: "/read/12" gives "read_12_time_ms".
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    logEvent.metrics.put(
                            path.replace("/", "_") + "_time_ms",
                            loadedTimeMs
                    );

                    logEvent2(logEvent);
                }

            }
        }

    }

    public static FirebaseAnalytics analytics;

    /**
     * Invite events get their referrer and tracking keys added before getMetrics is read, so those
     * keys are included in the Event.
     */
    public void logEvent2(final LogEvent event) {


        if (event instanceof InviteEvent) {
            InviteEvent inviteEvent = (InviteEvent) event;
            inviteEvent.withReferrerTracking(referrer);
            inviteEvent.withInviteTracking(ConfigHelper.getSubscribersTrackingId());
        }


        Event ralvavikEvent = new Event(
                event.getType().getCode(),
                event.getMetrics()
        );

        log2(LogLevel.INFO, MessageBuilder.build("Logging event: ").append(ralvavikEvent.toString()).toString());

        // The network post runs off the calling thread; its result is reported only through the
        // callback's log lines.
        new SendRalvavikLogEventTask().execute(ralvavikEvent);
    }


    /**
     * Read by logEvent2 and NudgeResponseEvent to build metric keys.
     */
    public String referrer;

    /**
     * Only the first argument passed to execute is sent. The task always returns true, because the
     * outcome arrives later through the callback.
     */
    class SendRalvavikLogEventTask extends AsyncTask<Event, Void, Boolean> {

        @Override
        public Boolean doInBackground(Event... events) {
            final Event event = events[0];

            Callback<ResultsContainer> cb = new Callback<ResultsContainer>() {

                @Override
                public void success(ResultsContainer results, Response response) {
                    log2(LogLevel.INFO, "Successfully logged event");
                }

                @Override
                public void failure(RetrofitError error) {
                    // When handleApiError returns true, the error counts as handled and nothing
                    // more is recorded; otherwise a breadcrumb is written and the exception is
                    // recorded.
                    if (InstapaperApiClient.handleApiError(error, null, false)) return;
                    Crashlytics.log(LogLevel.ERROR.toString() + " - Failed to log event: " + event.toString());
                    Crashlytics.logException(error);
                }
            };

            LogEventPayload payload = new LogEventPayload(event);

            String userToken = User.getUserToken();
            InstapaperApiClient.getRalvavikService().logEvent(userToken, payload, cb);
            return true;

        }

    }


    /**
     * Works like the event task, but posts a ServerLogMessage together with the current user
     * token.
     */
    class SendRalvavikLogMessageTask extends AsyncTask<ServerLogMessage, Void, Boolean> {

        @Override
        public Boolean doInBackground(ServerLogMessage... messages) {

            final ServerLogMessage serverLogMessage = messages[0];

            Callback<ResultsContainer> cb = new Callback<ResultsContainer>() {

                @Override
                public void success(ResultsContainer results, Response response) {
                    log2(LogLevel.INFO, "Successfully logged message");
                }

                @Override
                public void failure(RetrofitError error) {
                    if (InstapaperApiClient.handleApiError(error, null, false)) return;
                    Crashlytics.log(LogLevel.ERROR.toString() + " - Failed to log message: " + serverLogMessage.getMessage());
                    Crashlytics.logException(error);
                }
            };

            InstapaperApiClient.getRalvavikService().logMessageWithUser(serverLogMessage, User.getUserToken(), cb);
            return true;

        }

    }
}
