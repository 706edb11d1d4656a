package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ralvavik.Feed;

/**
 * Opens either a user feed or a custom feed for the tapped search result, chosen by isUserFeed.
 */
public class FeedsResultAdapter$2 implements View.OnClickListener {
    public final FeedsResultAdapter this$0;
    public final Feed val$item;
    public final FeedsResultAdapter.FeedViewHolder val$feedHolder;

    public FeedsResultAdapter$2(FeedsResultAdapter adapter, Feed item, FeedsResultAdapter.FeedViewHolder feedHolder) {
        this.this$0 = adapter;
        this.val$item = item;
        this.val$feedHolder = feedHolder;
    }

    public void onClick(View view) {
        Intent intent = null;
        if (val$item.isUserFeed()) {
            Logger.getInstance().logCheckpoint("Selected user feed result (search)");
            intent = FeedsResultAdapter.userFeedIntentFor(this.this$0, val$item);
        } else {
            Logger.getInstance().logCheckpoint("Selected feed result (search)");
            intent = FeedsResultAdapter.customFeedIntentFor(this.this$0, val$item);
        }
        // The adapter's context must be an Activity, or the cast throws ClassCastException. The
        // row's main image goes along with transition_user_feed.
        FeedsResultAdapter.getAdapterContext(this.this$0).startActivity(intent, SafeParcelWriter.transitionOptions((Activity) FeedsResultAdapter.getAdapterContext(this.this$0), val$feedHolder.ivMain, R.string.transition_user_feed));
    }
}
