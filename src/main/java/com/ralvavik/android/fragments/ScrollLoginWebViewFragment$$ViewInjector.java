/*
 * Binds ScrollLoginWebViewFragment's webView field to the R.id.webView view found through the
 * given Finder. reset sets that field to null again, so the fragment no longer holds the view.
 */
package com.ralvavik.android.fragments;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ScrollLoginWebViewFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, ScrollLoginWebViewFragment paramScrollLoginWebViewFragment, Object paramObject)
  {
    paramScrollLoginWebViewFragment.webView = ((WebView)paramFinder.findRequiredView(paramObject, R.id.webView, "field 'webView'"));
  }
  
  public static void reset(ScrollLoginWebViewFragment paramScrollLoginWebViewFragment)
  {
    paramScrollLoginWebViewFragment.webView = null;
  }
}
