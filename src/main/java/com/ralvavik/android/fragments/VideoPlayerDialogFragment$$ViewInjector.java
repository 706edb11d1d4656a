/*
 * Binds the ExoPlayer PlayerView and the WebView of a VideoPlayerDialogFragment from an inflated
 * view tree by their ids, and reset nulls both so the fragment stops referencing the destroyed
 * views.
 */
package com.ralvavik.android.fragments;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class VideoPlayerDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.VideoPlayerDialogFragment target, Object source) {
    target.sepvVideo = (com.google.android.exoplayer2.ui.PlayerView) finder.findRequiredView(source, R.id.sepvVideo, "field 'sepvVideo'");
    target.wvVideo = (android.webkit.WebView) finder.findRequiredView(source, R.id.wvVideo, "field 'wvVideo'");
  }

  public static void reset(com.ralvavik.android.fragments.VideoPlayerDialogFragment target) {
    target.sepvVideo = null;
    target.wvVideo = null;
  }
}
