/*
 * Binds and unbinds the two views of a share-action row holder: inject looks up each required view
 * by id in the source and stores it on the holder, and reset clears both fields again.
 */
package com.ralvavik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ShareActionAdapter$ViewHolder$$ViewInjector {
  /**
   * The quoted field name is the text ButterKnife puts in its error when the id is missing from
   * the source view.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.adapters.ShareActionAdapter.ViewHolder target, Object source) {
    target.ivShareLogo = (ImageView) finder.findRequiredView(source, R.id.ivShareLogo, "field 'ivShareLogo'");
    target.tvShareLabel = (TextView) finder.findRequiredView(source, R.id.tvShareLabel, "field 'tvShareLabel'");
  }

  /**
   * Setting both fields to null drops the holder's references to the row's views.
   */
  public static void reset(com.ralvavik.android.adapters.ShareActionAdapter.ViewHolder target) {
    target.ivShareLogo = null;
    target.tvShareLabel = null;
  }
}
