/*
 * Binds the four views of the discover feeds layout to the matching public fields of a
 * DiscoverFeedsFragment, and clears those fields again, so the fragment holds view references only
 * while its view exists.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class DiscoverFeedsFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout without one of these IDs fails here instead of leaving a
   * null field; the quoted text names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.DiscoverFeedsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvDiscoverFeeds, "field 'rvDiscoverFeeds'");
    target.rvDiscoverFeeds = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.pbDiscoverFeeds, "field 'pbDiscoverFeeds'");
    target.pbDiscoverFeeds = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvEmptyFeedMessage, "field 'tvEmptyFeedMessage'");
    target.tvEmptyFeedMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.srlDiscoverFeeds, "field 'srlDiscoverFeeds'");
    target.srlDiscoverFeeds = (SwipeRefreshLayout) view;
  }

  /**
   * After this the fragment's view fields are null, which its later callbacks must allow for.
   */
  public static void reset(com.ralvavik.android.fragments.DiscoverFeedsFragment target) {
    target.rvDiscoverFeeds = null;
    target.pbDiscoverFeeds = null;
    target.tvEmptyFeedMessage = null;
    target.srlDiscoverFeeds = null;
  }
}
