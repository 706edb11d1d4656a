/*
 * Shows one web page, whose address comes from the "url" argument, in a WebView with JavaScript,
 * DOM storage and cookies (including third-party cookies) enabled, and logs each page's load time.
 * onAttach keeps the host activity, and onCreate reads the URL. onCreateView inflates, binds and
 * configures the view, then caches it, so a repeat call returns the same view without loading the
 * page again. onDestroyView drops the bindings and the cache. onPause and onResume forward to the
 * WebView.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class ScrollLoginWebViewFragment extends Fragment {
    @InjectView(R.id.webView)
    public WebView webView;
    /**
     * Set by a cast in onAttach, so the host activity must be a BaseActivity.
     */
    public BaseActivity activity;
    public View cachedView;
    public String url;

    public ScrollLoginWebViewFragment() {
    }

    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = ((BaseActivity)activity);
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.url = arguments.getString("url");
        }
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A cached view is returned as is, which skips inflation, binding and a second page load.
        if (this.cachedView != null) {
            return this.cachedView;
        }
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.inject(this, view);
        // With no URL the WebView is left unconfigured and blank, but the view is still cached and
        // returned.
        if (StringUtils.isNotEmpty(this.url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookie acceptance is set per WebView, so this needs webView to be bound
            // by ButterKnife.inject first.
            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
            this.webView.setWebViewClient(new WebViewClient() {
                // Set in onPageStarted and read in onPageFinished to log each load's start and
                // finish times. There is only one field, so a later start overwrites an earlier
                // one.
                private long pageStartTime;

                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    Logger.getInstance().logWebviewLoaded(url, this.pageStartTime, System.currentTimeMillis());
                }

                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    this.pageStartTime = System.currentTimeMillis();
                }
            });
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setDisplayZoomControls(false);
            this.webView.getSettings().setDomStorageEnabled(true);
            // The page loads only when an activity is attached and isNetworkAvailable() returns true. Otherwise the
            // request-failed dialog is shown instead.
            if ((this.activity != null) && (SafeParcelWriter.isNetworkAvailable())) {
                this.webView.loadUrl(this.url);
            } else {
                UIUtils.showRequestFailedDialog(this.activity, null);
            }
        }
        // 2 = View.LAYER_TYPE_HARDWARE
        view.setLayerType(2, null);
        this.cachedView = view;
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Clearing the cache makes the next onCreateView inflate, bind and load again; this is
        // needed because ButterKnife.reset has just set webView to null.
        this.cachedView = null;
    }

    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause to the WebView; webView is bound in onCreateView, so this
        // call relies on the view having been created.
        this.webView.onPause();
    }

    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
