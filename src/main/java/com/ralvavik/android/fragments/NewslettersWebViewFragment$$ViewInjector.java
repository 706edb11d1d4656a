/*
 * Binds the web view fragment's three required views into its public fields. reset nulls all
 * three, and the fragment calls it from onDestroyView, so callbacks that run later see null
 * fields.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewslettersWebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.NewslettersWebViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wvNewsletter, "field 'wvNewsletter'");
    target.wvNewsletter = (WebView) view;
    view = finder.findRequiredView(source, R.id.ivNewslettersLoading, "field 'ivNewslettersLoading'");
    target.ivNewslettersLoading = (ImageView) view;
    // The layout id named pbCurationWebView is bound to the field pbNewsletterWebView.
    view = finder.findRequiredView(source, R.id.pbCurationWebView, "field 'pbNewsletterWebView'");
    target.pbNewsletterWebView = (ProgressBar) view;
  }

  public static void reset(com.ralvavik.android.fragments.NewslettersWebViewFragment target) {
    target.wvNewsletter = null;
    target.ivNewslettersLoading = null;
    target.pbNewsletterWebView = null;
  }
}
