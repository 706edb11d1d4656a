package com.ralvavik.android.helpers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralvavik.android.activities.WebBrowserActivity;

/**
 * Opens every link followed from the loaded page in the app's own browser screen
 * (WebBrowserActivity) instead of the WebView.
 */
public class CustomWebViewClient extends WebViewClient {
    public FragmentActivity activity;

    public CustomWebViewClient(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(WebBrowserActivity.createIntent(activity, url));
        // True tells the WebView the link was handled outside it.
        return true;
    }
}
