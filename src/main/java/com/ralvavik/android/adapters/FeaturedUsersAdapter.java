package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FeaturedFeed;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Lists featured feeds. Each row shows the first external user of its feed, and tapping the card
 * opens that user's shared links.
 */
public class FeaturedUsersAdapter extends ArrayAdapter<FeaturedFeed> {
    public Activity activity;

    public FeaturedUsersAdapter(Activity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    /**
     * Static accessor that the click listener uses to reach the activity.
     */
    public static Activity getActivity(FeaturedUsersAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled. A view is inflated and tagged with its holder only once, and later
        // binds reuse the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeaturedFeed item = getItem(position);
        if (item != null) {
            // Expects at least one external user, since get(0) throws on an empty list.
            ExternalUser user = (ExternalUser) item.getExternalUsers().get(0);
            holder.tvName.setText(user.getFeedName());
            holder.tvUsername.setText(user.getUsername());
            if (user.getLargeImageUrl() != null && !user.getLargeImageUrl().isEmpty()) {
                Resources res = activity.getResources();

                final Drawable background = res.getDrawable(R.drawable.profile_placeholder);
                RequestCreator creator = Picasso.with(activity).load(user.getLargeImageUrl());
                creator.fit();
                creator.centerCrop();
                creator.placeholder(background);
                creator.into(holder.ivProfile, null);
            } else {
                Picasso.with(activity).cancelRequest(holder.ivProfile);
                holder.ivProfile.setImageBitmap(null);
            }
        }

        // A new listener is attached on every bind, so a recycled card reports its current
        // position rather than the one it was built for.
        holder.cardView.setOnClickListener(new FeaturedUsersAdapter$1(this, position, holder));

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.ivProfile) public ImageView ivProfile;
        @InjectView(R.id.tvName) public TextView tvName;
        @InjectView(R.id.tvUsername) public TextView tvUsername;
        @InjectView(R.id.card_view) public CardView cardView;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
}
