package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Retry action for the offline dialog. It reruns sendReport with the captured values, so it may
 * show the offline dialog again.
 */
public final class ShareActionHelper$4 implements Runnable {
    public final Context context;
    public final DialogInterface dialog;
    public final String reportType;
    public final String details;
    public final String url;

    public ShareActionHelper$4(Context context, DialogInterface dialog, String reportType, String details, String url) {
        this.context = context;
        this.dialog = dialog;
        this.reportType = reportType;
        this.details = details;
        this.url = url;
    }

    @Override
    public void run() {
        ShareActionHelper.sendReport(context, dialog, reportType, details, url);
    }
}
