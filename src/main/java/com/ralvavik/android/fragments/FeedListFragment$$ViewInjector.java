/*
 * Binds the four required views of FeedListFragment (the swipe-refresh layout, the recycler, the
 * progress bar and the empty-feed message) from an inflated layout by id. inject must run before
 * onCreateView touches these fields.
 */
package com.ralvavik.android.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeedListFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FeedListFragment fragment, Object source)
  {
    fragment.srlFeeds = ((SwipeRefreshLayout)finder.findRequiredView(source, R.id.srlFeeds, "field 'srlFeeds'"));
    fragment.rvFeeds = ((RecyclerView)finder.findRequiredView(source, R.id.rvFeeds, "field 'rvFeeds'"));
    fragment.progressBar = ((ProgressBar)finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"));
    fragment.tvEmptyFeedMessage = ((TextView)finder.findRequiredView(source, R.id.tvEmptyFeedMessage, "field 'tvEmptyFeedMessage'"));
  }

  /**
   * Called from onDestroyView; the network callbacks in FeedListFragment check these fields for
   * null because of this.
   */
  public static void reset(FeedListFragment fragment)
  {
    fragment.srlFeeds = null;
    fragment.rvFeeds = null;
    fragment.progressBar = null;
    fragment.tvEmptyFeedMessage = null;
  }
}
