/*
 * Looks up the card, profile image, name and username views of a friend row by resource id and
 * stores them in a UserFriendsAdapter.ViewHolder; reset sets the same four fields back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class UserFriendsAdapter$ViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, UserFriendsAdapter.ViewHolder target, Object source) {
        target.ivProfile = (ImageView) finder.findRequiredView(source, R.id.ivProfile, "field 'ivProfile'");
        target.tvName = (TextView) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvUsername = (TextView) finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
        // The card is found under the id card_view although the field is named cardView, and the
        // quoted text names the field if that view is missing.
        target.cardView = (CardView) finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    }

    public static void reset(UserFriendsAdapter.ViewHolder target) {
        target.ivProfile = null;
        target.tvName = null;
        target.tvUsername = null;
        target.cardView = null;
    }
}
