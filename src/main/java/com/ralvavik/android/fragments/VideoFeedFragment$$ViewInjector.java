/*
 * Binds the tab strip and the view pager of a VideoFeedFragment from an inflated view tree by
 * their ids, and reset sets both fields back to null so the fragment stops referencing the
 * destroyed views.
 */
package com.ralvavik.android.fragments;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class VideoFeedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.VideoFeedFragment target, Object source) {
    target.tlFeeds = (com.google.android.material.tabs.TabLayout) finder.findRequiredView(source, R.id.tlFeeds, "field 'tlFeeds'");
    target.vpVideoFeeds = (androidx.viewpager.widget.ViewPager) finder.findRequiredView(source, R.id.vpVideoFeeds, "field 'vpVideoFeeds'");
  }

  public static void reset(com.ralvavik.android.fragments.VideoFeedFragment target) {
    target.tlFeeds = null;
    target.vpVideoFeeds = null;
  }
}
