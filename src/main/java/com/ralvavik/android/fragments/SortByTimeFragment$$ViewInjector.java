/*
 * Binds the fragment's scope list: inject finds the required view with id lvAvailableScope in the
 * source and stores it as a ListView, and reset sets that field back to null.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SortByTimeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.SortByTimeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvAvailableScope, "field 'mLvAvailableScope'");
    target.mLvAvailableScope = (ListView) view;
  }

  public static void reset(com.ralvavik.android.fragments.SortByTimeFragment target) {
    target.mLvAvailableScope = null;
  }
}
