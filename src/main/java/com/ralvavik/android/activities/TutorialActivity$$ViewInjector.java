/*
 * Binds TutorialActivity's pager, Get Started button and page indicator to their layout views by
 * id, and clears them again. inject casts each view it finds to the field's type, and reset sets
 * the same three fields back to null.
 */
package com.ralvavik.android.activities;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ralvavik.android.R;
import com.ralvavik.android.ui.views.PagerControl;

public class TutorialActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.activities.TutorialActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.btnGetStarted, "field 'mBtnGetStarted'");
    target.mBtnGetStarted = (Button) view;
    view = finder.findRequiredView(source, R.id.pageControl, "field 'mPageControl'");
    target.mPageControl = (PagerControl) view;
  }

  public static void reset(com.ralvavik.android.activities.TutorialActivity target) {
    target.mPager = null;
    target.mBtnGetStarted = null;
    target.mPageControl = null;
  }
}
