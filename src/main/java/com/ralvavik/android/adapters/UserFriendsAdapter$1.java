package com.ralvavik.android.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.Friend;

public class UserFriendsAdapter$1 implements View.OnClickListener {
    public final UserFriendsAdapter adapter;
    public final int position;
    public final UserFriendsAdapter.ViewHolder holder;

    public UserFriendsAdapter$1(UserFriendsAdapter adapter, int i, UserFriendsAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        Friend item = this.adapter.getItem(this.position);
        if (item != null) {
            Logger.getInstance().logCheckpoint("Friend user selected");
            Intent intent = new Intent(UserFriendsAdapter.getActivity(this.adapter), SharedLinksForUserActivity.class);
            Bundle bundle = new Bundle();
            // The extras use the most relevant external user, which may differ from the first one
            // shown in the list row.
            ExternalUser mostRelevantExternalUser = item.getMostRelevantExternalUser();
            bundle.putString("sharedLinksForUserWithID", item.getSharedlinks());
            bundle.putString("profileUrl", mostRelevantExternalUser.getLargeImageUrl());
            bundle.putString("name", mostRelevantExternalUser.getFeedName());
            bundle.putString("username", mostRelevantExternalUser.getUsername());
            // The feed type travels as its enum name string, so it can be recovered with valueOf.
            bundle.putString("userFeedType", Utils.UserFeedType.USERFRIENDS.name());
            bundle.putLong("userid", item.getUserid());
            intent.putExtras(bundle);
            intent.setFlags(67108864);
            // The clicked row's profile image view is passed, together with the activity and a
            // transition string, to build the start options.
            UserFriendsAdapter.getActivity(this.adapter).startActivity(intent, SafeParcelWriter.transitionOptions(UserFriendsAdapter.getActivity(this.adapter), this.holder.ivProfile, R.string.transition_user_feed));
        }
    }
}
