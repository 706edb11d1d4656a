/*
 * Binds the home pager: inject finds the required view with id vpScreens in the source and stores
 * it as a ViewPager, and reset sets the field back to null.
 */
package com.ralvavik.android.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class SwipingHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.SwipingHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpScreens, "field 'vpScreens'");
    target.vpScreens = (ViewPager) view;
  }

  public static void reset(com.ralvavik.android.fragments.SwipingHomeFragment target) {
    target.vpScreens = null;
  }
}
