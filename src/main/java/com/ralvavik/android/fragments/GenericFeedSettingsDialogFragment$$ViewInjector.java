/*
 * Binds the settings dialog's inflated layout to the fragment's public view fields. inject looks
 * up each view by id in the source and casts it into the matching field. reset sets those same
 * four fields back to null so the fragment stops holding the views.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class GenericFeedSettingsDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.GenericFeedSettingsDialogFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.swNewsletterSetting, "field 'swNewsletterSetting'");
    target.swNewsletterSetting = (Switch) view;
    view = finder.findRequiredView(source, R.id.swAlertSetting, "field 'swAlertSetting'");
    target.swAlertSetting = (Switch) view;
    view = finder.findRequiredView(source, R.id.llFavoriteTip, "field 'llFavoriteTip'");
    target.llFavoriteTip = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
  }

  public static void reset(com.ralvavik.android.fragments.GenericFeedSettingsDialogFragment target) {
    target.swNewsletterSetting = null;
    target.swAlertSetting = null;
    target.llFavoriteTip = null;
    target.tvMessage = null;
  }
}
