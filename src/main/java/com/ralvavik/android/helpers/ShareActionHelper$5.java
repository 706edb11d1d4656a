package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;

import com.ralvavik.android.R;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ShareActionHelper$5 implements Callback<ResultsContainer> {
    public final Context context;
    public final DialogInterface dialog;

    public ShareActionHelper$5(Context context, DialogInterface dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void failure(RetrofitError error) {
        // If handleApiError handles the error, nothing is logged and dialog stays open. Otherwise
        // the error is logged, an error toast is shown and the dialog is dismissed.
        boolean handled = InstapaperApiClient.handleApiError(error, null, true);
        if (!handled) {
            Logger.getInstance().logException(error);
            UIUtils.showToast(context, R.string.share_action_report_error);
            dialog.dismiss();
        }
    }

    @Override
    public void success(ResultsContainer result, Response response) {
        UIUtils.showToast(context, R.string.toast_generic_success);
        dialog.dismiss();
    }
}
