/*
 * Looks up the share bar's container, horizontal scroll view and avatar row by id in the given
 * source and casts each to its widget type; a missing id makes the lookup fail. The cast views
 * stay in local variables and are not stored on the target.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

// Generated code from Butter Knife. Do not modify!
public class ShareBarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.ShareBarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlShareBar, "field 'rlShareBar'");
    RelativeLayout rlShareBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.hsvShares, "field 'hsvShares'");
    HorizontalScrollView hsvShares = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.llShares, "field 'llShares'");
    LinearLayout llShares = (LinearLayout) view;
  }

  /**
   * Has nothing to clear, because inject assigns no fields on the target.
   */
  public static void reset(ShareBarFragment target) {
  }
}
