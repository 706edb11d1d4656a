package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Handles choosing a report type and then asks for free-text details.
 */
public final class ShareActionHelper$1 implements DialogInterface.OnClickListener {
    public final Context context;
    public final String[] reportTypes;
    public final String url;

    public ShareActionHelper$1(Context context, String[] reportTypes, String url) {
        this.context = context;
        this.reportTypes = reportTypes;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        // which indexes reportTypes, so the listed choices must be in the same order as this
        // array. An index past its end throws.
        String reportType = reportTypes[which];
        String url = this.url;

        // show edit text dialog
        EditText editText = new EditText(context);
        String title = "Report: " + reportType;
        ShareActionHelper$3 onClickListener = new ShareActionHelper$3(reportType, context, editText, url);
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
