package com.ralvavik.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import java.io.IOException;

/**
 * Holds the sender id, the GCM client and the latest registrationId for one activity.
 * RegistrationTask fills registrationId and caches it, and GCMRegister reads that cache back.
 */
public class GCMClientManager {
    // Constants
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    // Members
    public Activity activity;
    public String senderId; // Senders Id taken from Google API Project
    public GoogleCloudMessaging gcmClient;
    public String registrationId;

    public abstract static class RegistrationCompletedHandler {
        /**
         * Callback for receiving the GCM registrationId once the registration process is over
         *
         * @param registrationId           successfully retrieved registrationId, cannot be Null
         * @param newRegistrationGenerated true - new registrationId was generated; false - registrationId exists in local cache
         */
        public abstract void onRegistrationCompleted(String registrationId,
                                                     boolean newRegistrationGenerated);
    }

    // Constructor
    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
        this.gcmClient = GoogleCloudMessaging.getInstance(activity);
    }

    /**
     * Returns application's version number, from Manifest's android:versionCode
     *
     * @param context - application's context
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        // Returns 0 when the package lookup fails. An id cached under version 0 therefore matches
        // any later lookup that also fails.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().logException(e);
            return 0;
        }
    }

    public final SharedPreferences getPreferences(Context context) {
        // The file is named after the package of the given context but is always opened through
        // the held activity. RegistrationTask writes "registration_id" and "appVersion" here, and
        // GCMRegister.register reads them.
        return activity.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Registers the device at Google's Cloud Messaging service in background and saves the
     * registrationId, along with the application's version number, in the local cache.
     * The handler is invoked only on successful registration.
     */
    public static class RegistrationTask extends AsyncTask<Void, Void, String> {
        public final GCMClientManager manager;
        public final RegistrationCompletedHandler handler;

        public RegistrationTask(GCMClientManager manager, RegistrationCompletedHandler handler) {
            this.manager = manager;
            this.handler = handler;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The constructor sets gcmClient, so this only rebuilds it if something cleared
                // the public field.
                if (manager.gcmClient == null)
                    manager.gcmClient = GoogleCloudMessaging.getInstance(manager.activity);

                // Register on GCM Servers
                manager.registrationId = manager.gcmClient.register(manager.senderId);

                // Save registerId in the application's local cache,
                // for future needs, along with application's version number
                Context context = manager.activity;
                final SharedPreferences prefs = manager.getPreferences(context);
                int appVersion = getAppVersion(context);
                String message = "Saving regId on app version " + appVersion;
                // Id and version go into one edit so they are applied together. The version is
                // what GCMRegister checks before reusing the id.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("registration_id", manager.registrationId);
                editor.putInt("appVersion", appVersion);
                editor.apply();

            } catch (IOException e) {
                String errorMessage = "Error :" + e.getMessage();
                Logger.getInstance().log2(LogLevel.ERROR, String.format("Error registering device for push, error: %s", errorMessage));
                Logger.getInstance().logCheckpoint("Error registering device for push");
                // Clears the success flag that the handler in GCMRegister sets to true.
                PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_SuccessfulGcmRegistration", false).apply();
                Logger.getInstance().logException(e);
            }
            // On IOException registrationId is never assigned and keeps its earlier value, such as
            // the empty string GCMRegister sets before starting the task. That value makes
            // onPostExecute skip the handler.
            return manager.registrationId;
        }

        @Override
        protected void onPostExecute(String registrationId) {
            // Runs on the main thread. The handler is called only for a non-empty id and always
            // with newRegistrationGenerated true.
            if (registrationId != null && !registrationId.isEmpty()) {
                // Cannot proceed without registerId

                // Invoke callback for registerId received. From this point on
                // the process is controlled by caller.
                handler.onRegistrationCompleted(registrationId, true);
            }
        }
    }
}
