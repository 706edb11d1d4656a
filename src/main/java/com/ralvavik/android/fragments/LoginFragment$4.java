package com.ralvavik.android.fragments;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.push.GCMRegister;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for addDeviceInfo in onSkipLogin. Success chains the account fetch.
 */
public class LoginFragment$4 implements Callback {
    public final LoginFragment fragment;
    public final Runnable onComplete;

    public LoginFragment$4(LoginFragment loginFragment, Runnable runnable) {
        this.fragment = loginFragment;
        this.onComplete = runnable;
    }

    @Override
    public void success(Object result, Response response) {
        ResultsContainer resultsContainer = (ResultsContainer) result;
        Logger.getInstance().logCheckpoint("Device sign-in successful");
        // The token is replaced only when non-empty. Otherwise the current one is kept.
        if (StringUtils.isNotEmpty(resultsContainer.getResults().getToken())) {
            User.setUserToken(resultsContainer.getResults().getToken());
        }
        // The account fetch and push registration start together. Registration needs an attached
        // activity and is skipped with a warning otherwise.
        InstapaperApiClient.fetchAccount(new LoginFragment$4$1(this));
        if (this.fragment.getActivity() != null) {
            GCMRegister.register(this.fragment.getActivity());
        } else {
            Logger.getInstance().log2(LogLevel.WARN, "Error registering device for push: no activity");
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Crashlytics.logException(retrofitError);
        Logger.getInstance().logCheckpoint("Device sign-in unsuccessful");
        Logger.getInstance().logCheckpoint("Error adding device info");
        // Only the top stack frame goes to this log. The full error was sent to Crashlytics above.
        Logger.getInstance().log2(LogLevel.ERROR, "Device sign-in failed with error: " + retrofitError.getStackTrace()[0].toString());
        // Failure never runs onComplete, so the anonymous sign-in does not finish.
        LoginEvent event = new LoginEvent();
        event.putMethod("Anonymous");
        event.putSuccess(false);
        Answers.getInstance().logLogin(event);
    }
}
