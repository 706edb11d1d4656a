/*
 * Shows a list of friends, each row displaying the name, username and profile picture of the
 * friend's first external user. getView inflates or reuses a row, loads the picture with Picasso
 * and attaches a FriendClickListener to the row's card. A click logs a checkpoint and starts
 * SharedLinksForUserActivity with the friend's shared-links id, user id and the details of the
 * most relevant external user, with a transition from the row's profile image. The adapter's
 * activity supplies the resources, the image loader context and the screen that starts the next
 * activity.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.Friend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class UserFriendsAdapter extends ArrayAdapter<Friend> {
    /**
     * Holds the row's views and is stored as the row view's tag, so getView can rebind a recycled
     * row without looking them up again.
     */
    static class ViewHolder {
        @InjectView(R.id.card_view)
        public CardView cardView;
        @InjectView(R.id.ivProfile)
        public ImageView ivProfile;
        @InjectView(R.id.tvName)
        public TextView tvName;
        @InjectView(R.id.tvUsername)
        public TextView tvUsername;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public Activity activity;

    /**
     * Passes 0 as the layout resource because getView inflates item_user_list itself.
     */
    public UserFriendsAdapter(Activity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    /**
     * Static accessor used by FriendClickListener.
     */
    public static Activity getActivity(UserFriendsAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only one row layout is used here, so a recycled view is expected to already carry a
        // ViewHolder tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_user_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Friend item = getItem(position);
        if (item != null) {
            // The row shows the first external user, but the click handler builds its extras from
            // getMostRelevantExternalUser, which may be a different entry.
            ExternalUser externalUser = item.getExternalUsers().get(0);
            holder.tvName.setText(externalUser.getFeedName());
            holder.tvUsername.setText(externalUser.getUsername());
            if (externalUser.getLargeImageUrl() != null && !externalUser.getLargeImageUrl().isEmpty()) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.profile_placeholder);
                RequestCreator requestCreator = Picasso.with(activity).load(externalUser.getLargeImageUrl());
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.placeholder(drawable);
                requestCreator.into(holder.ivProfile, null);
            } else {
                // With no image URL, any pending Picasso load for this recycled image view is
                // cancelled before the view is cleared, so an earlier friend's picture cannot
                // arrive later and fill the row.
                Picasso.with(activity).cancelRequest(holder.ivProfile);
                holder.ivProfile.setImageBitmap(null);
            }
        }
        // The listener keeps the holder so the click can use its profile image view for the screen
        // transition.
        holder.cardView.setOnClickListener(new FriendClickListener(this, position, holder));
        return convertView;
    }

    public static class FriendClickListener implements View.OnClickListener {
        public final UserFriendsAdapter adapter;
        public final int position;
        public final UserFriendsAdapter.ViewHolder holder;

        public FriendClickListener(UserFriendsAdapter adapter, int i, UserFriendsAdapter.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.position = i;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // The item is looked up again by position at click time, and a null item does nothing.
            Friend item = this.adapter.getItem(this.position);
            if (item != null) {
                Logger.getInstance().logCheckpoint("Friend user selected");
                Intent intent = new Intent(UserFriendsAdapter.getActivity(this.adapter), SharedLinksForUserActivity.class);
                Bundle bundle = new Bundle();
                ExternalUser mostRelevantExternalUser = item.getMostRelevantExternalUser();
                bundle.putString("sharedLinksForUserWithID", item.getSharedlinks());
                bundle.putString("profileUrl", mostRelevantExternalUser.getLargeImageUrl());
                bundle.putString("name", mostRelevantExternalUser.getFeedName());
                bundle.putString("username", mostRelevantExternalUser.getUsername());
                bundle.putString("userFeedType", Utils.UserFeedType.USERFRIENDS.name());
                bundle.putLong("userid", item.getUserid());
                intent.putExtras(bundle);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SharedLinksForUserActivity is already in the
                // task, the activities above it are finished and it is brought to the front
                // instead of being stacked a second time.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The start options are built from the profile image view and the
                // transition_user_feed string, so the new screen's transition is tied to this
                // row's picture.
                UserFriendsAdapter.getActivity(this.adapter).startActivity(intent, SafeParcelWriter.transitionOptions(UserFriendsAdapter.getActivity(this.adapter), this.holder.ivProfile, R.string.transition_user_feed));
            }
        }
    }
}
