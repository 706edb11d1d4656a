package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvavik.android.app.RalvavikApp;

/**
 * Facts about the installed app, read once from the package manager: its package name (sent as
 * X-Requested-With to the app's own host) and version.
 */
public class AppInfo {

    public static AppInfo instance;

    public String packageName;
    public String versionName;
    public int versionCode;

    /**
     * An unknown package leaves versionName null and versionCode 0.
     */
    public AppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
    }

    /**
     * Only the first call takes effect.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
    }

    /**
     * Initializes from the application on first use, so it works before RalvavikApp reaches init.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            init(RalvavikApp.instance);
        }
        return instance;
    }

    public String getRequestedWith() {
        return packageName;
    }
}
