/*
 * Binds the three views of WebViewFragment from an inflated layout by id, and clears them again;
 * ButterKnife.inject in onCreateView leads to inject, and ButterKnife.reset in onDestroyView leads
 * to reset.
 */
package com.ralvavik.android.fragments;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class WebViewFragment$$ViewInjector {
  /**
   * Each id must exist in the source layout, and the text names the field when one is missing.
   */
  public static void inject(ButterKnife.Finder finder, final WebViewFragment target, Object source) {
    target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.pbPage = (ProgressBar) finder.findRequiredView(source, R.id.pbPage, "field 'pbPage'");
    target.ivLightningBolt = (ImageView) finder.findRequiredView(source, R.id.ivLightningBolt, "field 'ivLightningBolt'");
  }

  public static void reset(WebViewFragment target) {
    target.webView = null;
    target.pbPage = null;
    target.ivLightningBolt = null;
  }
}
