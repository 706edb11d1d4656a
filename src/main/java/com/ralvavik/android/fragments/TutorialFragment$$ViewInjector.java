/*
 * Binds the three tutorial views: inject looks up the required views with ids ivTutorial,
 * tvTutorialHeading and tvTutorialBody in the source and casts them to ImageView, TextView and
 * TextView on the target. reset sets all three fields back to null.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class TutorialFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.TutorialFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivTutorial, "field 'ivTutorial'");
    target.ivTutorial = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvTutorialHeading, "field 'tvTutorialHeading'");
    target.tvTutorialHeading = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTutorialBody, "field 'tvTutorialBody'");
    target.tvTutorialBody = (TextView) view;
  }

  public static void reset(com.ralvavik.android.fragments.TutorialFragment target) {
    target.ivTutorial = null;
    target.tvTutorialHeading = null;
    target.tvTutorialBody = null;
  }
}
