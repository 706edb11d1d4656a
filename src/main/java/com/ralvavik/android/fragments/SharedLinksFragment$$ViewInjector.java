/*
 * Binds and clears the three injected views of SharedLinksFragment: inject looks each one up by
 * resource id through the finder, and reset sets them to null so the fragment stops holding a
 * destroyed view.
 */
package com.ralvavik.android.fragments;

import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SharedLinksFragment$$ViewInjector {
  /**
   * findRequiredView gets the field name for its error message when a layout lacks one of these
   * ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.SharedLinksFragment target, Object source) {
    target.mLvSharedLinks = (ListView) finder.findRequiredView(source, R.id.lvSharedLinks, "field 'mLvSharedLinks'");
    target.swipeSharedLinksContainer = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipeSharedLinksContainer, "field 'swipeSharedLinksContainer'");
    target.mEmpty = (TextView) finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
  }

  public static void reset(com.ralvavik.android.fragments.SharedLinksFragment target) {
    target.mLvSharedLinks = null;
    target.swipeSharedLinksContainer = null;
    target.mEmpty = null;
  }
}
