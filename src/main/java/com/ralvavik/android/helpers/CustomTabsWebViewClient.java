package com.ralvavik.android.helpers;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens every link followed from the loaded page in a Chrome Custom Tab instead of the WebView.
 */
public class CustomTabsWebViewClient extends WebViewClient {
    public FragmentActivity activity;

    public CustomTabsWebViewClient(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        new CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(activity, Uri.parse(url));
        // True tells the WebView the link was handled outside it.
        return true;
    }
}
