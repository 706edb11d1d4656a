package com.ralvavik.android.helpers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.models.DeviceInfo;

/**
 * Holds the description of this device that the app sends with PUT /v1.0/devices. The push token
 * is filled in once push registration succeeds.
 */
public class DeviceInfoHelper {

    public static DeviceInfoHelper instance;

    public final DeviceInfo deviceInfo;

    /**
     * Logger builds this before it is itself ready, so nothing here may log.
     */
    public DeviceInfoHelper(Context context) {
        deviceInfo = new DeviceInfo();
        deviceInfo.setDevice_identifier(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceInfo.setDevice_model(Build.MODEL);
        deviceInfo.setDevice_os_name("Android");
        deviceInfo.setDevice_os_version(Build.VERSION.RELEASE);
        deviceInfo.setDevice_vendor(Build.MANUFACTURER);
    }

    /**
     * Only the first call takes effect.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context.getApplicationContext());
        }
    }

    /**
     * Initializes from the application on first use.
     */
    public static synchronized DeviceInfoHelper getInstance() {
        if (instance == null) {
            initialize(RalvavikApp.instance);
        }
        return instance;
    }
}
