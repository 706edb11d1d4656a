/*
 * Binds the footer's ProgressBar, found under the id progress_bar, into
 * ProgressViewHolder.pbFotoer and nulls it on reset; inject runs from the holder's constructor
 * before the bar is made indeterminate.
 */
package com.ralvavik.android.adapters;

import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksRecyclerViewAdapter$ProgressViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SharedLinksRecyclerViewAdapter.ProgressViewHolder target, Object source) {
    target.pbFotoer = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'pbFotoer'");
  }

  public static void reset(SharedLinksRecyclerViewAdapter.ProgressViewHolder target) {
    target.pbFotoer = null;
  }
}
