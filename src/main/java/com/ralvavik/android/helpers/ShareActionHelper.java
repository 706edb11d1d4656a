/*
 * Walks the user through reporting a problem with a URL using chained dialogs.
 * ReportTypeClickListener turns a chosen report type into a text-entry dialog,
 * SendReportClickListener reads the typed details and calls sendReport, and ReportResultCallback
 * shows a toast and dismisses that dialog when the server answers. No state is shared between
 * them: context, dialog, type, details and url travel in each listener's final fields.
 * SendReportRetry lets the offline dialog repeat a send with the same values, and
 * ReportDialogDismissListener closes a held dialog when the one it listens to is dismissed.
 */
package com.ralvavik.android.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ProblemReport;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class ShareActionHelper {

    /**
     * When SafeParcelWriter.isNetworkAvailable() is false, SendReportRetry reruns this call with identical
     * arguments from the offline dialog. Otherwise ReportResultCallback decides whether dialog is
     * dismissed.
     */
    public static void sendReport(Context context, DialogInterface dialog, String reportType, String details, String url) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // retry once the user is back online
            UIUtils.showOfflineDialog(context, new SendReportRetry(context, dialog, reportType, details, url), null);
            return;
        }

        // The report carries only type and details; the url goes to sendProblemReport as its own
        // argument.
        ProblemReport report = new ProblemReport(reportType, details);
        InstapaperApiClient.sendProblemReport(url, report, new ReportResultCallback(context, dialog));
    }

    /**
     * Turns a tap on the report-type list into a details dialog for that type.
     */
    public static final class ReportTypeClickListener implements DialogInterface.OnClickListener {
        public final Context context;
        public final String[] reportTypes;
        public final String url;

        public ReportTypeClickListener(Context context, String[] reportTypes, String url) {
            this.context = context;
            this.reportTypes = reportTypes;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context context = this.context;
            // which is the tapped row's index into reportTypes, so the array must be in the same
            // order as the list shown; an index outside it throws ArrayIndexOutOfBoundsException.
            String reportType = reportTypes[which];
            String url = this.url;

            // show edit text dialog
            EditText editText = new EditText(context);
            // For a chosen type "Spam" the title reads "Report: Spam".
            String title = "Report: " + reportType;
            // The same EditText goes to the dialog and to the listener, so the listener reads
            // exactly what the user typed.
            SendReportClickListener onClickListener = new SendReportClickListener(reportType, context, editText, url);
            UIUtils.showEditTextDialog(
                    context,
                    title,
                    null,
                    editText,
                    onClickListener,
                    true,
                    null
            );
        }
    }

    /**
     * Ties two dialogs together: dismissing the dialog this listener is attached to also dismisses
     * the held AlertDialog.
     */
    public static final class ReportDialogDismissListener implements DialogInterface.OnDismissListener {
        public final AlertDialog dialog;

        public ReportDialogDismissListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            dialog.dismiss();
        }
    }

    public static final class SendReportClickListener implements DialogInterface.OnClickListener {
        public final String reportType;
        public final Context context;
        public final EditText editText;
        public final String url;

        public SendReportClickListener(String reportType, Context context, EditText editText, String url) {
            this.reportType = reportType;
            this.context = context;
            this.editText = editText;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // send report
            if (StringUtils.equals(reportType, "Not a story")) {
                // The label "Not a story" is sent as the type "not story"; every other label is
                // sent as shown. The details text is read at the moment of the tap and may be
                // empty.
                ShareActionHelper.sendReport(context, dialog, "not story", editText.getText().toString(), url);
            } else {
                ShareActionHelper.sendReport(context, dialog, reportType, editText.getText().toString(), url);
            }
        }
    }

    /**
     * Keeps the details as they were on the first attempt; a retry does not read the EditText
     * again.
     */
    public static final class SendReportRetry implements Runnable {
        public final Context context;
        public final DialogInterface dialog;
        public final String reportType;
        public final String details;
        public final String url;

        public SendReportRetry(Context context, DialogInterface dialog, String reportType, String details, String url) {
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

    public static final class ReportResultCallback implements Callback<ResultsContainer> {
        public final Context context;
        public final DialogInterface dialog;

        public ReportResultCallback(Context context, DialogInterface dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void failure(RetrofitError error) {
            // When handleApiError handles the error, the dialog stays open so the user can send
            // again; only unhandled errors show the report error toast and close it.
            boolean handled = InstapaperApiClient.handleApiError(error, null, true);
            if (!handled) {
                Logger.getInstance().logException(error);
                UIUtils.showToast(context, R.string.share_action_report_error);
                dialog.dismiss();
            }
        }

        @Override
        public void success(ResultsContainer result, Response response) {
            // The dialog dismissed here is the one given to sendReport, which for
            // SendReportClickListener is the details dialog.
            UIUtils.showToast(context, R.string.toast_generic_success);
            dialog.dismiss();
        }
    }
}
