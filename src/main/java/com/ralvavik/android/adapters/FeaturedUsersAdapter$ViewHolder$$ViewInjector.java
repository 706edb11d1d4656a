/*
 * Fills the four view fields of a FeaturedUsersAdapter.ViewHolder from a row and clears them
 * again. inject looks up each view by id through the ButterKnife finder and casts it to the
 * field's type. The quoted field description is what the finder reports when a required view is
 * missing. reset sets the same four fields back to null.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeaturedUsersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeaturedUsersAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivProfile, "field 'ivProfile'");
    target.ivProfile = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
    target.tvUsername = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = (CardView) view;
  }

  public static void reset(FeaturedUsersAdapter.ViewHolder target) {
    target.ivProfile = null;
    target.tvName = null;
    target.tvUsername = null;
    target.cardView = null;
  }
}
