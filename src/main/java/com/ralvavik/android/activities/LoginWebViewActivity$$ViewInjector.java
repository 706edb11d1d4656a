/*
 * Binds the two views of LoginWebViewActivity. inject looks up webView and pbPage in source
 * through the finder, which requires each view to be present, and reset sets both fields back to
 * null.
 */
package com.ralvavik.android.activities;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class LoginWebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, LoginWebViewActivity target, Object source) {
        // The string names the field in the error the finder reports when the view is missing.
        target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.pbPage = (ProgressBar) finder.findRequiredView(source, R.id.pbPage, "field 'pbPage'");
    }

    public static void reset(LoginWebViewActivity target) {
        target.webView = null;
        target.pbPage = null;
    }
}
