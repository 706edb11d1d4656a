package com.ralvavik.android.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeed;

/**
 * Opens SharedLinksForUserActivity for the tapped featured feed and passes the user's details as
 * extras.
 */
public class FeaturedUsersAdapter$1 implements View.OnClickListener {
    public final FeaturedUsersAdapter this$0;
    public final int val$position;
    public final FeaturedUsersAdapter.ViewHolder val$holder;

    public FeaturedUsersAdapter$1(FeaturedUsersAdapter adapter, int position, FeaturedUsersAdapter.ViewHolder holder) {
        this.this$0 = adapter;
        this.val$position = position;
        this.val$holder = holder;
    }

    public void onClick(View view) {
        // The item is read at click time. If the list changed since binding, this gets whatever
        // now sits at that position, and a null item does nothing.
        FeaturedFeed featuredFeed = (FeaturedFeed) this.this$0.getItem(this.val$position);
        if (featuredFeed != null) {
            Intent intent = new Intent(FeaturedUsersAdapter.getActivity(this.this$0), SharedLinksForUserActivity.class);
            Bundle bundle = new Bundle();
            ExternalUser externalUser = featuredFeed.getMostRelevantExternalUser();
            // FeedsResultAdapter sends the same "userid", "sharedLinksForUserWithID" and
            // "userFeedType" keys. Here "userid" is a long and the other values are strings.
            bundle.putString("sharedLinksForUserWithID", featuredFeed.getSharedlinks());
            bundle.putString("profileUrl", externalUser.getLargeImageUrl());
            bundle.putString("name", externalUser.getFeedName());
            bundle.putString("username", externalUser.getUsername());
            bundle.putString("userFeedType", Utils.UserFeedType.FEATURED.name());
            bundle.putLong("userid", featuredFeed.getUserid());
            intent.putExtras(bundle);
            intent.setFlags(67108864);
            Logger.getInstance().logFormatted("Featured user selected [%s] (logged-in)", new Object[]{externalUser.getUsername()});
            Logger.getInstance().log2(LogLevel.INFO, String.format("Featured user selected [%s] (logged-in)", new Object[]{externalUser.getUsername()}));
            // Passes the row's profile image and transition_user_feed, the same pairing
            // FeedsResultAdapter uses with its row image.
            FeaturedUsersAdapter.getActivity(this.this$0).startActivity(intent, SafeParcelWriter.transitionOptions(FeaturedUsersAdapter.getActivity(this.this$0), val$holder.ivProfile, R.string.transition_user_feed));
        }
    }
}
