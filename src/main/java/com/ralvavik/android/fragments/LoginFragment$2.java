package com.ralvavik.android.fragments;

import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for the first config fetch. Both outcomes end with showLoginForm, so the form always
 * comes back.
 */
public class LoginFragment$2 implements Callback {
    public final LoginFragment fragment;

    public LoginFragment$2(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void success(Object result, Response response) {
        ConfigHelper.saveConfig(((ResultsContainer) result).getResults().getConfig());
        Logger.getInstance().log2(LogLevel.INFO, "Config fetched successfully");
        LoginFragment.showLoginForm(this.fragment);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // No activity is passed. Errors it reports as unhandled are logged.
        if (!InstapaperApiClient.handleApiError(retrofitError, null, false)) {
            Logger.getInstance().logException(retrofitError);
        }
        LoginFragment.showLoginForm(this.fragment);
    }
}
