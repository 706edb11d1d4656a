package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends the report once the details dialog is confirmed. The details may be empty, because nothing
 * here checks them.
 */
public final class ShareActionHelper$3 implements DialogInterface.OnClickListener {
    public final String reportType;
    public final Context context;
    public final EditText editText;
    public final String url;

    public ShareActionHelper$3(String reportType, Context context, EditText editText, String url) {
        this.reportType = reportType;
        this.context = context;
        this.editText = editText;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // send report
        if (StringUtils.equals(reportType, "Not a story")) {
            ShareActionHelper.sendReport(context, dialog, "not story", editText.getText().toString(), url);
        } else {
            ShareActionHelper.sendReport(context, dialog, reportType, editText.getText().toString(), url);
        }
    }
}
