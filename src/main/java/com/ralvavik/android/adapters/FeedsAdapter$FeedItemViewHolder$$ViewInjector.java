/*
 * Fills the ivMain, tvFeedName and tvFeedOwner fields of a FeedsAdapter.FeedItemViewHolder with
 * views found by id in the source, and clears them in reset. The finder reports a missing view
 * using the quoted field description.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeedsAdapter$FeedItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedsAdapter.FeedItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivMain, "field 'ivMain'");
    target.ivMain = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvFeedName, "field 'tvFeedName'");
    target.tvFeedName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFeedOwner, "field 'tvFeedOwner'");
    target.tvFeedOwner = (TextView) view;
  }

  /**
   * Nulls the three fields so the holder no longer references its row's views.
   */
  public static void reset(FeedsAdapter.FeedItemViewHolder target) {
    target.ivMain = null;
    target.tvFeedName = null;
    target.tvFeedOwner = null;
  }
}
