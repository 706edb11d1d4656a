/*
 * Shows a web page in a WebView inside a fragment, either loading the given address directly or
 * passing it through an embedding endpoint with a basic-auth header. The url, urlType and ampUrl
 * fields come from the argument bundle in onCreate or from loadUrl, and loadPage reads them once
 * the views are injected. onCreateView calls loadPage only when url is non-empty, and loadUrl
 * calls it only when a view already exists. PageProgressChromeClient drives the progress bar and,
 * at 100, swaps in a link-handling client chosen from preferences. When ampUrl is set and urlType
 * is 1, LightningBoltFlash runs 200 ms later to flash an icon.
 */
package com.ralvavik.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.helpers.CustomTabsWebViewClient;
import com.ralvavik.android.helpers.CustomWebViewClient;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WebViewFragment extends Fragment {

    /**
     * These are filled by WebViewFragment$$ViewInjector.inject and set back to null by its reset,
     * so they are null before onCreateView and after onDestroyView; the delayed callbacks below
     * check for that.
     */
    @InjectView(R.id.webView) public WebView webView;
    @InjectView(R.id.pbPage) public ProgressBar pbPage;
    @InjectView(R.id.ivLightningBolt) public ImageView ivLightningBolt;


    public String url;
    /**
     * A value of 1 loads url as it is, and any other value goes through the embedding endpoint.
     */
    public int urlType;
    public boolean ampUrl;

    /**
     * Shared by all three animators in LightningBoltFlash.
     */
    public static final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    /**
     * onAttach sets this with a cast, so the host must be a BaseActivity; while it is null,
     * loadPage loads nothing.
     */
    public BaseActivity activity;

    @SuppressLint({ "SetJavaScriptEnabled" })
    @SuppressWarnings("deprecation")
    public final void loadPage() {

        Boolean open = false;

        // The chrome client holds this fragment so it can reach pbPage and webView as progress
        // arrives.
        webView.setWebChromeClient(new PageProgressChromeClient(this));

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // This client times each load for logging until PageProgressChromeClient replaces it when
        // progress reaches 100.
        webView.setWebViewClient(new WebViewClient() {
            public long pageStartTime;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The start time is kept per client instance, and onPageFinished sends it to the
                // logger together with the finish time.
                this.pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.getInstance().logWebviewLoaded(url, pageStartTime, System.currentTimeMillis());
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        // With no attached activity, nothing loads and no dialog can be shown, but the flash below
        // can still be scheduled.
        if (activity != null) {
            boolean isNetworkAvailable = SafeParcelWriter.isNetworkAvailable();
            if (isNetworkAvailable) {
                if (urlType == 1) {
                    webView.loadUrl(url);
                } else {
                    String embedUrl;
                    try {
                        // The address is percent-encoded as UTF-8 so it travels as a single query
                        // parameter. UTF-8 is always supported, so the catch below only logs the
                        // error and skips the load.
                        embedUrl = "https://app.example/storytext?url=" + URLEncoder.encode(url, "UTF-8");
                        String authKey = Utils.getBasicAuthHeader();
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Authorization", authKey);
                        webView.loadUrl(embedUrl, extraHeaders);
                    } catch (UnsupportedEncodingException exception) {
                        Logger.getInstance().logException(exception);
                    }
                }

            } else {
                UIUtils.showRequestFailedDialog(activity, null);
            }
        }

        // This does not depend on the network check. The flash is posted 200 ms later on the
        // current thread's looper even when no load was started.
        if (this.ampUrl && urlType == 1) {
            Handler handler = new Handler();
            handler.postDelayed(new LightningBoltFlash(this), 200);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity)activity;
        if (this.activity != null) {
            this.activity.hideProgressBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys give a null url, a urlType of 0 and a false ampUrl, so a missing type takes
        // the embedding path.
        if (getArguments() != null) {
            Bundle args = getArguments();
            this.url = args.getString("url");
            this.urlType = args.getInt("urlType");
            this.ampUrl = args.getBoolean("isAmpUrl");
        }
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused while it is held. onDestroyView clears it, so the next call
        // inflates and injects again and then reloads the page.
        if (rootView != null) {
            return rootView;
        }
        rootView = (ViewGroup)inflater.inflate(
                R.layout.fragment_web_view, container, false);
        ButterKnife.inject(this, rootView);
        pbPage.setMax(100);
        if (StringUtils.isNotEmpty(this.url)) {
            loadPage();
        }

        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        rootView = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * The new target is stored even without a view, and onCreateView loads it later if url is
     * non-empty.
     */
    public void loadUrl(String url, int urlType, boolean ampUrl) {
        this.url = url;
        this.urlType = urlType;
        this.ampUrl = ampUrl;
        if (this.getView() != null) {
            loadPage();
        }
    }

    public static class PageProgressChromeClient
    extends WebChromeClient {
        public final WebViewFragment fragment;

        public PageProgressChromeClient(WebViewFragment webViewFragment) {
            this.fragment = webViewFragment;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Progress can still arrive after onDestroyView has set pbPage to null, and in that
            // case nothing is updated.
            if (this.fragment.pbPage != null) {
                this.fragment.pbPage.setProgress(progress);
                if (progress == 100) {
                    // Once loaded, further link clicks go through the browser chosen in the settings
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RalvavikApp.instance);
                    // The preference is read each time a load reaches 100, so a changed setting
                    // applies from the next completed load.
                    boolean useCustomTabs = sharedPreferences.getBoolean(this.fragment.getString(R.string.key_link_browser), false);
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

    public static class LightningBoltFlash
    implements Runnable {
        public final WebViewFragment fragment;

        public LightningBoltFlash(WebViewFragment webViewFragment) {
            this.fragment = webViewFragment;
        }

        @Override
        public void run() {
            // The view may have been destroyed during the 200 ms delay, which leaves
            // ivLightningBolt null.
            if (this.fragment.ivLightningBolt == null) {
                return;
            }
            // The scale starts at 0.1, matching the animators' first values, so the icon does not jump.
            this.fragment.ivLightningBolt.setVisibility(View.VISIBLE);
            this.fragment.ivLightningBolt.setScaleY(0.1f);
            this.fragment.ivLightningBolt.setScaleX(0.1f);
            // Both scales grow from 0.1 to 2.5 over 550 ms, while alpha fades from 1 to 0 over 500
            // ms after a 150 ms delay. The fade therefore ends at 650 ms, 100 ms after the growth
            // stops.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "alpha", new float[]{1.0f, 0.0f});
            objectAnimator.setDuration(500);
            objectAnimator.setStartDelay(150);
            objectAnimator.setInterpolator(WebViewFragment.interpolator);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "scaleY", new float[]{0.1f, 2.5f});
            objectAnimator2.setDuration(550);
            objectAnimator2.setInterpolator(WebViewFragment.interpolator);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "scaleX", new float[]{0.1f, 2.5f});
            objectAnimator3.setDuration(550);
            objectAnimator3.setInterpolator(WebViewFragment.interpolator);
            animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2, objectAnimator3});
            animatorSet.addListener(new AnimatorListenerAdapter(){

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The view can be destroyed during the roughly 650 ms animation, so the field
                    // is checked again before the icon is hidden.
                    if (LightningBoltFlash.this.fragment.ivLightningBolt != null) {
                        LightningBoltFlash.this.fragment.ivLightningBolt.setVisibility(View.GONE);
                    }
                }
            });
            animatorSet.start();
        }


    }
}
