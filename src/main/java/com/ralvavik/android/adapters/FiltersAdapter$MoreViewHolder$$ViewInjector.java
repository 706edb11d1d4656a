/*
 * Looks up the "more" row's text view in the given source and stores it on a
 * FiltersAdapter.MoreViewHolder; reset sets that field back to null so the holder drops its
 * reference to the view.
 */
package com.ralvavik.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FiltersAdapter$MoreViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final FiltersAdapter.MoreViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMore, "field 'tvMore'");
    target.tvMore = (TextView) view;

  }

  public static void reset(FiltersAdapter.MoreViewHolder target) {
    target.tvMore = null;
  }
}
