/*
 * Builds a log entry that pairs a level and a message with the app version, package name, build
 * number and device identifier, all gathered at construction time.
 */
package com.ralvavik.android.models;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.AppInfo;
import com.ralvavik.android.helpers.DeviceInfoHelper;

public class ServerLogMessage {

    @Expose
    @SerializedName("device_identifier")
    public String deviceIdentifier;
    @Expose
    @SerializedName("ralvavik_identifier")
    public String ralvavikIdentifier;
    @SerializedName("ralvavik_version")
    @Expose
    public String ralvavikVersion;
    @SerializedName("ralvavik_build")
    @Expose
    public String ralvavikBuild;
    public String level;
    public String message;

    public ServerLogMessage(Context context, String mLevel, String mMessage) {
        level = mLevel;
        message = mMessage;
        ralvavikVersion = AppInfo.getInstance().versionName;
        try {
            // Both values come from the same package lookup. If that lookup throws
            // NameNotFoundException, the exception is swallowed and ralvavikIdentifier and
            // ralvavikBuild stay null, while the remaining fields are still set.
            ralvavikIdentifier = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            ralvavikBuild = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // DeviceInfoHelper's deviceInfo must already be populated before any message is built.
        deviceIdentifier = DeviceInfoHelper.getInstance().deviceInfo.getDevice_identifier();
    }

    public String getMessage() {
        return message;
    }
}
