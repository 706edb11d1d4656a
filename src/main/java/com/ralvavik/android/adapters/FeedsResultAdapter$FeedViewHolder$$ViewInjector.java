/*
 * Fills the ivMain, tvFeedName and tvFeedOwner fields of a FeedsResultAdapter.FeedViewHolder from
 * views found by id, and nulls them again in reset. The finder reports a missing view using the
 * quoted field description.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeedsResultAdapter$FeedViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedsResultAdapter.FeedViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivMain, "field 'ivMain'");
    target.ivMain = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvFeedName, "field 'tvFeedName'");
    target.tvFeedName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFeedOwner, "field 'tvFeedOwner'");
    target.tvFeedOwner = (TextView) view;
  }

  /**
   * Nulls the three fields so the holder releases its row's views.
   */
  public static void reset(FeedsResultAdapter.FeedViewHolder target) {
    target.ivMain = null;
    target.tvFeedName = null;
    target.tvFeedOwner = null;
  }
}
