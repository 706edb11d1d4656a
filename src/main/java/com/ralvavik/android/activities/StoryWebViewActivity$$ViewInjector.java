/*
 * Binds the story screen's four layout views to StoryWebViewActivity's fields, and clears them
 * again. inject looks up each id through the finder with findRequiredView, passing the field's
 * name as its description, then casts the view to that field's type, so each id must resolve to a
 * view of that type in source. reset sets the same four fields back to null, and they hold no
 * views until inject runs again.
 */
package com.ralvavik.android.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class StoryWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.activities.StoryWebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlUrlContainer, "field 'rlUrlContainer'");
    target.rlUrlContainer = (CoordinatorLayout) view;
    view = finder.findRequiredView(source, R.id.flWebViewContainer, "field 'flWebViewContainer'");
    target.flWebViewContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.flTextViewContainer, "field 'flTextViewContainer'");
    target.flTextViewContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rlSlidingContainer, "field 'slidingContainer'");
    target.slidingContainer = (LinearLayout) view;
  }

  public static void reset(com.ralvavik.android.activities.StoryWebViewActivity target) {
    target.rlUrlContainer = null;
    target.flWebViewContainer = null;
    target.flTextViewContainer = null;
    target.slidingContainer = null;
  }
}
