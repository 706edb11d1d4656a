/*
 * Shows featured feeds as cards with a profile image, feed name and username, and opens the feed's
 * shared links when a card is tapped. getView keeps a ViewHolder in each row's tag so recycled
 * rows skip the view lookup. Each bind attaches a new FeaturedUserClickListener that holds this
 * adapter, the row position and the holder. On a tap the listener reads the item again and builds
 * the intent extras. It reaches the activity through the static getActivity accessor and starts
 * SharedLinksForUserActivity with transition options tied to the profile image.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeed;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FeaturedUsersAdapter extends ArrayAdapter<FeaturedFeed> {
    /**
     * Supplies resources and the Picasso context, and starts the next screen. It is also passed to
     * the ArrayAdapter as its context.
     */
    public Activity activity;

    public FeaturedUsersAdapter(Activity activity) {
        // A layout resource of 0 is passed because getView inflates item_user_list itself, so the
        // ArrayAdapter's own row creation is never used.
        super(activity, 0);
        this.activity = activity;
    }

    /**
     * Static accessor that FeaturedUserClickListener uses to reach the activity from its adapter
     * reference.
     */
    public static Activity getActivity(FeaturedUsersAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means the list has no recycled row to offer, so the layout is
        // inflated and its holder is stored in the tag for later reuse.
        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips binding, so a recycled row keeps whatever text and image it showed
        // before.
        FeaturedFeed item = getItem(position);
        if (item != null) {
            // The row shows the first external user of the feed. The click handler instead uses
            // getMostRelevantExternalUser.
            ExternalUser user = item.getExternalUsers().get(0);
            holder.tvName.setText(user.getFeedName());
            holder.tvUsername.setText(user.getUsername());
            // A null or empty URL cancels any pending Picasso load on this ImageView and clears
            // its bitmap. A recycled row then neither shows the previous user's picture nor gets
            // it when a late load finishes.
            if (user.getLargeImageUrl() != null && !user.getLargeImageUrl().isEmpty()) {
                Resources res = activity.getResources();

                // The placeholder stays in the ImageView while the remote image loads.
                final Drawable background = res.getDrawable(R.drawable.profile_placeholder);
                RequestCreator creator = Picasso.with(activity).load(user.getLargeImageUrl());
                // fit sizes the request to the ImageView's measured bounds and centerCrop fills
                // those bounds. Picasso requires fit or a resize before centerCrop.
                creator.fit();
                creator.centerCrop();
                creator.placeholder(background);
                creator.into(holder.ivProfile, null);
            } else {
                Picasso.with(activity).cancelRequest(holder.ivProfile);
                holder.ivProfile.setImageBitmap(null);
            }
        }

        // A new listener is attached on every bind so that it holds the current position rather
        // than the one the recycled card had before.
        holder.cardView.setOnClickListener(new FeaturedUserClickListener(this, position, holder));

        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.inject in the constructor, which uses the matching
     * ViewInjector for this class.
     */
    static class ViewHolder {
        @InjectView(R.id.ivProfile) public ImageView ivProfile;
        @InjectView(R.id.tvName) public TextView tvName;
        @InjectView(R.id.tvUsername) public TextView tvUsername;
        @InjectView(R.id.card_view) public CardView cardView;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    public static class FeaturedUserClickListener implements View.OnClickListener {
        public final FeaturedUsersAdapter adapter;
        public final int position;
        public final FeaturedUsersAdapter.ViewHolder holder;

        public FeaturedUserClickListener(FeaturedUsersAdapter adapter, int position, FeaturedUsersAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View view) {
            // The item is looked up again by position at tap time; if it is null, the tap does
            // nothing.
            FeaturedFeed featuredFeed = this.adapter.getItem(this.position);
            if (featuredFeed != null) {
                Intent intent = new Intent(FeaturedUsersAdapter.getActivity(this.adapter), SharedLinksForUserActivity.class);
                Bundle bundle = new Bundle();
                ExternalUser externalUser = featuredFeed.getMostRelevantExternalUser();
                // These extras are read by key in SharedLinksForUserActivity, so the key strings
                // must match there. The feed type is passed as the enum's name string.
                bundle.putString("sharedLinksForUserWithID", featuredFeed.getSharedlinks());
                bundle.putString("profileUrl", externalUser.getLargeImageUrl());
                bundle.putString("name", externalUser.getFeedName());
                bundle.putString("username", externalUser.getUsername());
                bundle.putString("userFeedType", Utils.UserFeedType.FEATURED.name());
                bundle.putLong("userid", featuredFeed.getUserid());
                intent.putExtras(bundle);
                // With CLEAR_TOP, an existing SharedLinksForUserActivity in the task is brought
                // forward and the activities above it are closed, instead of stacking another
                // copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The same selection message is written twice, once through logFormatted and once
                // at INFO level through log2.
                Logger.getInstance().logFormatted("Featured user selected [%s] (logged-in)", new Object[]{externalUser.getUsername()});
                Logger.getInstance().log2(LogLevel.INFO, String.format("Featured user selected [%s] (logged-in)", new Object[]{externalUser.getUsername()}));
                // The options come from SafeParcelWriter.transitionOptions, given the activity,
                // the card's profile ImageView and the transition_user_feed string resource.
                FeaturedUsersAdapter.getActivity(this.adapter).startActivity(intent, SafeParcelWriter.transitionOptions(FeaturedUsersAdapter.getActivity(this.adapter), holder.ivProfile, R.string.transition_user_feed));
            }
        }
    }
}
