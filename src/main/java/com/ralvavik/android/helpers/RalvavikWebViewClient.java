/*
 * Base WebViewClient for the app's web screens; it times each page load from start to finish for
 * logging and answers HTTP auth challenges for one host.
 */
package com.ralvavik.android.helpers;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class RalvavikWebViewClient extends WebViewClient {

    public long lastPageStartTime;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Logs the view's original url rather than the url argument.
        Logger.getInstance().logWebviewLoaded(view.getOriginalUrl(), lastPageStartTime, System.currentTimeMillis());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Read in onPageFinished; before any page has started it is 0, and that is the start time
        // the log receives.
        lastPageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                          String host, String realm) {
        // Only requests from this host get proceed(). Requests from other hosts are passed
        // to the default handling.
        if (StringUtils.equals(host, "newsreader.example")) {
            handler.proceed("", "");
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

}
