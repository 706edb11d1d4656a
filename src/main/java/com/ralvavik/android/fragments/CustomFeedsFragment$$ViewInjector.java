/*
 * Binds the feed list and the empty-state text of CustomFeedsFragment to its fields, and clears
 * them again. inject fails when either id is missing from the view, and reset nulls both fields
 * after the view is destroyed.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class CustomFeedsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.CustomFeedsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvCustomFeeds, "field 'rvCustomFeeds'");
    target.rvCustomFeeds = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mEmpty = (TextView) view;
  }

  public static void reset(com.ralvavik.android.fragments.CustomFeedsFragment target) {
    target.rvCustomFeeds = null;
    target.mEmpty = null;
  }
}
