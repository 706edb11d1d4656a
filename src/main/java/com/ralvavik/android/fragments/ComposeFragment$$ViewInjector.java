/*
 * Binds the five views of ComposeFragment's inflated layout to its public fields, and clears them
 * again. inject looks up each id through the finder and casts the found view to the field's type.
 * reset nulls the same five fields so the fragment drops its view references once its view is
 * destroyed.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ComposeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.ComposeFragment target, Object source) {
    View view;
    // The quoted field name goes with each required lookup so that a missing view can be reported
    // by the field it was meant for.
    view = finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    target.ivThumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvStoryTitle, "field 'tvStoryTitle'");
    target.tvStoryTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvExcerpt, "field 'tvExcerpt'");
    target.tvExcerpt = (TextView) view;
    view = finder.findRequiredView(source, R.id.etCompose, "field 'etCompose'");
    target.etCompose = (EditText) view;
    view = finder.findRequiredView(source, R.id.cvStory, "field 'cvStory'");
    target.cvStory = (CardView) view;
  }

  public static void reset(com.ralvavik.android.fragments.ComposeFragment target) {
    target.ivThumb = null;
    target.tvStoryTitle = null;
    target.tvExcerpt = null;
    target.etCompose = null;
    target.cvStory = null;
  }
}
