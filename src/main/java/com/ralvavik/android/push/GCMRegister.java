package com.ralvavik.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.DeviceInfoHelper;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DeviceInfo;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sets up push. It reuses a cached registrationId saved on the current app version, otherwise it
 * registers in the background, and it reports device info to the server.
 */
public class GCMRegister {
    /**
     * Set true only by the completion handler and never reset here, so it stays true for the rest
     * of the process.
     */
    public static boolean registered;

    public static GCMClientManager gcmClientManager;

    public static void register(Activity activity) {
        // Each call replaces the shared manager, so a running RegistrationTask keeps writing to
        // the manager it was given.
        gcmClientManager = new GCMClientManager(activity, "YOUR_GCM_SENDER_ID");

        // The handler and sendDeviceInfo both read DeviceInfoHelper's deviceInfo, so it must exist
        // first.
        if (DeviceInfoHelper.instance == null) {
            DeviceInfoHelper.initialize(activity);
        }

        /**
         *  Defining the Registration Completion Handler
         *   The callback is executed by the GCM client manager on successful
         *   registration process
         */
        GCMClientManager.RegistrationCompletedHandler registrationCompletedHandler =
                new GCMClientManager.RegistrationCompletedHandler() {
                    @Override
                    public void onRegistrationCompleted(String registrationId,
                                                        boolean isNewRegistration) {
                        Logger.getInstance().log2(LogLevel.INFO, "Registered device for push notifications");
                        // Store registrationId of Device in DeviceInfoHelper
                        DeviceInfoHelper.getInstance().deviceInfo.setDevice_token(registrationId);
                        //Send device info to Ralvavik server
                        sendDeviceInfo();
                        // Set only after sendDeviceInfo has been started from the handler.
                        registered = true;
                        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_SuccessfulGcmRegistration", true).apply();
                    }
                };

        // Check that Google Play Services are available, offering a dialog to fix the problem if possible
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(gcmClientManager.activity);
        boolean playServicesAvailable;
        // A user-recoverable error shows a dialog whose result returns to the activity with
        // request code 9000. Registration is skipped on this call either way.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, gcmClientManager.activity,
                        GCMClientManager.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            playServicesAvailable = false;
        } else {
            playServicesAvailable = true;
        }
        if (playServicesAvailable) {
            Context context = gcmClientManager.activity;
            SharedPreferences prefs = gcmClientManager.getPreferences(context);
            // A missing id reads as "", which fails the isEmpty check and leads to a fresh
            // registration.
            String storedRegistrationId = prefs.getString("registration_id", "");
            // A cached registrationId is only valid for the app version it was saved on
            gcmClientManager.registrationId = !storedRegistrationId.isEmpty()
                    && prefs.getInt("appVersion", Integer.MIN_VALUE) == GCMClientManager.getAppVersion(context)
                    ? storedRegistrationId : "";
            // On the cached path the handler runs synchronously, so registered is already true at
            // the check below.
            if (gcmClientManager.registrationId.isEmpty()) {
                // not in cache >>> start registration process in background
                new GCMClientManager.RegistrationTask(gcmClientManager, registrationCompletedHandler)
                        .execute(null, null, null);
            } else {
                // in cache + same app version >>> registration process is over
                registrationCompletedHandler.onRegistrationCompleted(gcmClientManager.registrationId, false);
            }
        }

        // On the background path, or without Play Services, device info is sent now with whatever
        // token deviceInfo holds. The handler sends it again once registration succeeds.
        if (!registered) sendDeviceInfo();
    }

    /**
     * Sends device information to Ralvavik server.
     */
    public static void sendDeviceInfo() {
        // We will use this in our RetroFit callbacks
        final Logger logger = Logger.getInstance();

        // Implementation of the response callback
        DeviceInfo deviceInfo = DeviceInfoHelper.getInstance().deviceInfo;
        Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer voidRalvavikResults, Response response) {
                logger.logCheckpoint("Successfully sent device information to server");
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.logException(error);
                Logger.getInstance().logCheckpoint("Error adding device info");
                // Indexing [0] assumes the error carries at least one stack frame.
                logger.log2(LogLevel.ERROR, error.getStackTrace()[0].toString());
            }

        };
        // Asynchronous: this returns before the server answers, and only the callback sees the
        // result.
        InstapaperApiClient.getRalvavikService().addDeviceInfo(deviceInfo, User.getUserToken(), callback);
    }
}
