package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.models.ProblemReport;
import com.ralvavik.android.net.InstapaperApiClient;

@Deprecated
public class ShareActionHelper {

    /**
     * When SafeParcelWriter.isNetworkAvailable() is false, ShareActionHelper$4 reruns this call with identical
     * arguments from the offline dialog. Otherwise ShareActionHelper$5 decides whether dialog is
     * dismissed.
     */
    public static void sendReport(Context context, DialogInterface dialog, String reportType, String details, String url) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // retry once the user is back online
            UIUtils.showOfflineDialog(context, new ShareActionHelper$4(context, dialog, reportType, details, url), null);
            return;
        }

        ProblemReport report = new ProblemReport(reportType, details);
        InstapaperApiClient.sendProblemReport(url, report, new ShareActionHelper$5(context, dialog));
    }
}
