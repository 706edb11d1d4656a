package com.ralvavik.android.fragments;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.RalvavikLoginHelper;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second step of anonymous sign-in: the account fetched after the device info was accepted.
 */
public class LoginFragment$4$1 implements Callback<AccountContainer> {
    public final LoginFragment$4 parent;

    public LoginFragment$4$1(LoginFragment$4 addDeviceCallback) {
        this.parent = addDeviceCallback;
    }

    @Override
    public void success(AccountContainer accountContainer, Response response) {
        User.applyAccountContainer(accountContainer);
        // Set after applyAccountContainer, so whatever that call set is overridden with true.
        User.setUserAnonymous(true);
        Logger.getInstance().log2(LogLevel.INFO, "Device sign-in succeeded for user: " + User.getUserId());
        LoginEvent event = new LoginEvent();
        event.putMethod("Anonymous");
        event.putSuccess(true);
        Answers.getInstance().logLogin(event);
        // A null platform records the sign-up as anonymous.
        RalvavikLoginHelper.recordSignUp(null);
        // Only success runs onComplete. On failure the listener is never told and the progress
        // state stays.
        this.parent.onComplete.run();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        LoginEvent event = new LoginEvent();
        event.putMethod("Anonymous");
        event.putSuccess(false);
        Answers.getInstance().logLogin(event);
        if (!InstapaperApiClient.handleApiError(retrofitError, this.parent.fragment.getActivity(), true)) {
            Logger.getInstance().logException(retrofitError);
        }
    }
}
