package com.ralvavik.android.helpers;

import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Account fetch callback from refreshTokenIfNeeded. Saves the account, then rebuilds the Facebook
 * token only when the user is linked and token, user id and expiration are all present. Otherwise
 * no token is set.
 */
public class FacebookHelper$4 implements Callback<AccountContainer> {

    public final FacebookHelper helper;

    public FacebookHelper$4(FacebookHelper helper){
        this.helper = helper;
    }

    @Override
    public void success(AccountContainer accountContainer, Response response) {
        User.saveAccountContainer(accountContainer);
        Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external account token present: " + !StringUtils.isEmpty(User.getFacebookToken()));
        Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external userid: " + User.getFacebookUserId());
        Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external expiration date: " + User.getFacebookExpirationDate());
        if (User.isFacebookLinked() && !StringUtils.isEmpty(User.getFacebookToken()) && User.getFacebookUserId() != 0 && !StringUtils.isEmpty(User.getFacebookExpirationDate())) {
            helper.recreateAccessToken();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // handleApiError is tried only with an activity, and an error it handles is not logged.
        if( helper.activity != null ) {
            if (InstapaperApiClient.handleApiError(error, helper.activity, false)) {
                return;
            }
        }
        Logger.getInstance().logException(error);
    }
}
