/*
 * Finds the pro page's web view and loading image in the inflated layout and stores them on the
 * fragment. reset nulls both fields, and ButterKnife.reset in onDestroyView reaches it, so the
 * fragment stops holding the destroyed views.
 */
package com.ralvavik.android.fragments;

import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class RalvavikProWebViewFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RalvavikProWebViewFragment target, Object source) {
        target.wvRalvavikPro = (WebView) finder.findRequiredView(source, R.id.wvRalvavikPro, "field 'wvRalvavikPro'");
        target.ivRalvavikProLoading = (ImageView) finder.findRequiredView(source, R.id.ivRalvavikProLoading, "field 'ivRalvavikProLoading'");
    }

    public static void reset(RalvavikProWebViewFragment target) {
        target.wvRalvavikPro = null;
        target.ivRalvavikProLoading = null;
    }
}
