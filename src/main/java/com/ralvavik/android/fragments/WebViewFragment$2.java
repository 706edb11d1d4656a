package com.ralvavik.android.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.helpers.CustomTabsWebViewClient;
import com.ralvavik.android.helpers.CustomWebViewClient;

/**
 * Updates the progress bar and swaps the WebViewClient once the page reaches 100.
 */
public class WebViewFragment$2
extends WebChromeClient {
    public final WebViewFragment fragment;

    public WebViewFragment$2(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The views may already be reset, and then nothing happens at all.
        if (this.fragment.pbPage != null) {
            this.fragment.pbPage.setProgress(progress);
            if (progress == 100) {
                // Once loaded, further link clicks go through the browser chosen in the settings
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RalvavikApp.instance);
                boolean useCustomTabs = sharedPreferences.getBoolean(this.fragment.getString(R.string.key_link_browser), false);
                // key_link_browser defaults to false, which selects CustomWebViewClient. Either
                // replacement also drops the load-timing client from loadPage.
                if (useCustomTabs) {
                    this.fragment.webView.setWebViewClient(new CustomTabsWebViewClient(this.fragment.getActivity()));
                } else {
                    this.fragment.webView.setWebViewClient(new CustomWebViewClient(this.fragment.getActivity()));
                }
                // Nothing here shows the bar again for later loads.
                this.fragment.pbPage.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(webView, progress);
    }
}
