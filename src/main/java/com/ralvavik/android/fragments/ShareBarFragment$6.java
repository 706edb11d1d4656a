package com.ralvavik.android.fragments;

import android.content.res.Resources;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.adapters.ConcatenatedAdapter;
import com.ralvavik.android.adapters.StoryAdapter;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Suggestions callback from bindShareBar. It keeps the header list and the concatenated adapter so
 * results can be added after the list view is set.
 */
public final class ShareBarFragment$6 implements Callback {

    public final StoryWebViewActivity activity;
    public final StoryAdapter suggestedAdapter;
    public final ArrayList headers;
    public final Resources res;
    public final ConcatenatedAdapter concatAdapter;

    public ShareBarFragment$6(StoryWebViewActivity activity, StoryAdapter storyAdapter, ArrayList headers, Resources resources, ConcatenatedAdapter concatenatedAdapter) {
        this.activity = activity;
        suggestedAdapter = storyAdapter;
        this.headers = headers;
        res = resources;
        concatAdapter = concatenatedAdapter;
    }

    @Override
    public void failure(RetrofitError error) {
        // On failure the suggestions section stays empty and without a header.
        Logger.getInstance().logException(error);
    }

    @Override
    public void success(Object resultsContainer, Response response) {
        ResultsContainer container = (ResultsContainer) resultsContainer;
        List<SharedLink> sharedLinks = container.getResults().getSharedlinks();

        // Skip if there is no activity or no suggestions
        if (activity == null) {
            return;
        }
        // Null or empty results leave the suggestions section empty and without a header.
        if (sharedLinks == null || sharedLinks.size() <= 0) {
            return;
        }
        suggestedAdapter.addAll(container.getResults().getSharedlinks());
        // Add a section for suggestions if the adapter contains data
        headers.add(res.getString(R.string.story_suggestions_Section));
        concatAdapter.notifyDataSetChanged();
    }
}
