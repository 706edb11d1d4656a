package com.ralvavik.android.helpers;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

    /**
     * Handles the email change result for the deferred feed change. owner.favorite carries the
     * subscribe choice and owner.subscribe the alert choice, in the order the add-favorite
     * listener passes them.
     */
    public class FavoriteFeedsHelper$14$1 implements Callback<ResultsContainer> {

        public final FavoriteFeedsHelper$14 owner;

        public FavoriteFeedsHelper$14$1(FavoriteFeedsHelper$14 owner) {
            this.owner = owner;
        }

        @Override
        public void success(ResultsContainer resultsContainer, Response response) {
            UIUtils.showToast(owner.helper.context, R.string.description_add_email_successful);
            User.refreshAccountInfo();

            // Call apply change
            owner.helper.applyFeedChange(owner.feed, owner.favorite, owner.subscribe, owner.sync);
        }

        @Override
        public void failure(RetrofitError error) {
            // Only errors the client did not handle go on to apply the alert alone, leaving
            // subscription untouched. Handled errors apply nothing.
            if (!InstapaperApiClient.handleApiError(error, null, true)) {
                UIUtils.showErrorToast(owner.helper.context, error);

                // Call apply change without subscribe
                owner.helper.applyFeedChange(owner.feed, null, owner.subscribe, owner.sync);
            }
        }
    }
