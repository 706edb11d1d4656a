package com.ralvavik.android.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.LoginActivity;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeed;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for the featured-user fetch. It holds the fragment until the call completes.
 */
public class FeaturedUserListFragment$1
        implements Callback<ResultsContainer> {
    public final FeaturedUserListFragment fragment;
    public final LayoutInflater inflater;

    public FeaturedUserListFragment$1(FeaturedUserListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    public void failure(RetrofitError error) {
        // When handleApiError returns true, it has dealt with the error, and the spinner is left
        // as it is. With no activity, handleApiError is skipped, and the error is only logged.
        if ((this.fragment.getActivity() != null) && InstapaperApiClient.handleApiError(error, this.fragment.getActivity(), true))
            return;
        ProgressBar spinner = this.fragment.mSpinner;
        if (spinner != null)
            spinner.setVisibility(View.GONE);
        Logger.getInstance().logException(error);
    }

    public void success(ResultsContainer resultsContainer, Response response) {
        // A null anywhere in the result chain, or a destroyed view, drops the result and leaves
        // the spinner showing.
        if ((this.fragment.mLlFeaturedUserList != null) && (resultsContainer != null) && (resultsContainer.getResults() != null) && (resultsContainer.getResults().getFeaturedFeeds() != null)) {
            Iterator iterator = resultsContainer.getResults().getFeaturedFeeds().iterator();
            for (; ; ) {
                if (!iterator.hasNext()) {
                    // The caption is shown only when the host is LoginActivity.
                    if ((this.fragment.getActivity() instanceof LoginActivity))
                        this.fragment.tvFeaturedUsers.setVisibility(View.VISIBLE);
                    this.fragment.mSpinner.setVisibility(View.GONE);
                    return;
                }
                FeaturedFeed featuredFeed = (FeaturedFeed) iterator.next();
                // Each feed gets one row, built from its most relevant external user. An empty
                // list only hides the spinner.
                ExternalUser externalUser = featuredFeed.getMostRelevantExternalUser();
                // Passing false means the row is attached by addUserView, not by inflate.
                View view = this.inflater.inflate(R.layout.item_featured_user_list, this.fragment.mLlFeaturedUserList, false);
                FeaturedUserListFragment.addFeaturedUser(this.fragment, externalUser, view);
                FeaturedUserListFragment.bindFeaturedUser(this.fragment, externalUser, view, featuredFeed);
            }
        }
    }
}
