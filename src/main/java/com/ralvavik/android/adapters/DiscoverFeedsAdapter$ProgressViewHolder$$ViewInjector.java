/*
 * Binds the footer holder's pbFooter field to the view with id progress_bar under source, cast to
 * ProgressBar; reset sets that field back to null.
 */
package com.ralvavik.android.adapters;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class DiscoverFeedsAdapter$ProgressViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscoverFeedsAdapter.ProgressViewHolder target, Object source) {
    target.pbFooter = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'pbFooter'");
  }

  public static void reset(DiscoverFeedsAdapter.ProgressViewHolder target) {
    target.pbFooter = null;
  }
}
