/*
 * Keeps /messages navigation inside the inbox webview, reloading it with getRequestHeaders, and
 * sends every other link to WebBrowserActivity under EXTRA_URL.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralvavik.android.activities.WebBrowserActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * WebViewClient for the newsletter inbox webview.
 */
public class NewslettersInboxWebViewClient extends RalvavikWebViewClient {

    public Activity activity;

    public NewslettersInboxWebViewClient(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (!StringUtils.equals(path, "/messages")) {
            // Links other than /messages are opened in WebBrowserActivity
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra(WebBrowserActivity.EXTRA_URL, url);
            activity.startActivity(intent);
        } else {
            view.loadUrl(url, Utils.getRequestHeaders(url));
        }

        // Returns true for every path except exactly /messages, so the webview does not load those
        // links itself; /messages/5 differs from /messages and opens in the browser activity.
        return !StringUtils.equals(path, "/messages");
    }
}
