package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageView;

import com.ralvavik.android.fragments.FeedListFragment;
import com.ralvavik.android.models.Feed;

public class FeedsAdapter$1 implements View.OnClickListener {
    public final FeedsAdapter this$0;
    public final Feed val$feed;
    public final FeedsAdapter.FeedItemViewHolder val$feedHolder;

    public FeedsAdapter$1(FeedsAdapter adapter, Feed feed, FeedsAdapter.FeedItemViewHolder feedHolder) {
        this.this$0 = adapter;
        this.val$feed = feed;
        this.val$feedHolder = feedHolder;
    }

    @Override
    public void onClick(View view) {
        // Assumes the listener is a FeedListFragment, so any other FeedClickListener throws
        // ClassCastException here. The row image is passed along with the feed.
        FeedListFragment feedListFragment = (FeedListFragment) this$0.listener;
        Feed feed = val$feed;
        ImageView imageView = val$feedHolder.ivMain;
        feedListFragment.onFeedClicked(feed, imageView);
    }
}
