package com.ralvavik.android.helpers;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;
import com.ralvavik.android.logging.Logger;

/**
 * App invite result handler. Success and cancel are only logged, while an error is logged and also
 * shown as a toast with the SDK's localized message.
 */
public class FacebookHelper$8 implements FacebookCallback<AppInviteDialog.Result> {

    public final FacebookHelper helper;

    public FacebookHelper$8(FacebookHelper helper){
        this.helper = helper;
    }

    @Override
    public void onSuccess(AppInviteDialog.Result result) {
        Logger.getInstance().logCheckpoint("Facebook App Invite - completed");
    }

    @Override
    public void onCancel() {
        Logger.getInstance().logCheckpoint("Facebook App Invite - canceled");
    }

    @Override
    public void onError(FacebookException error) {
        Logger.getInstance().logCheckpoint("Facebook App Invite - error");
        Logger.getInstance().logException(error);

        UIUtils.showToast(helper.activity, error.getLocalizedMessage());
    }
}
