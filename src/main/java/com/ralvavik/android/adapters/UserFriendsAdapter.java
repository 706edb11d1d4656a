package com.ralvavik.android.adapters;

import android.app.Activity;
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
import com.ralvavik.android.models.Friend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class UserFriendsAdapter extends ArrayAdapter<Friend> {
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

    public UserFriendsAdapter(Activity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    /**
     * Static accessor used by the separate click listener class.
     */
    public static Activity getActivity(UserFriendsAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is assumed to carry a ViewHolder tag, since only this adapter inflates
        // these rows.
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
            // Each friend must have at least one external user, otherwise get(0) throws
            // IndexOutOfBoundsException.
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
                // Clears the picture so a recycled row does not keep showing the previous friend's
                // image.
                Picasso.with(activity).cancelRequest(holder.ivProfile);
                holder.ivProfile.setImageBitmap(null);
            }
        }
        // Rebuilt on each bind so the click uses this row's position and holder, not those of an
        // earlier binding.
        holder.cardView.setOnClickListener(new UserFriendsAdapter$1(this, position, holder));
        return convertView;
    }
}
