/*
 * Shows one URL in a WebView, with behaviour set by one of three view types. newInstance stores
 * the URL and the type's numeric id in the arguments, and onCreate reads them back. onCreateView
 * binds the views, chooses a WebViewClient for the type, and gives CURATION a progress bar that
 * hides when loading finishes. It then applies the WebView settings and calls loadUrl, which
 * either loads the page with request headers or shows an offline dialog whose retry calls loadUrl
 * again. The WebView is paused and resumed together with the fragment.
 */
package com.ralvavik.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.NewsletterCurationWebViewClient;
import com.ralvavik.android.helpers.NewslettersInboxWebViewClient;
import com.ralvavik.android.helpers.NewslettersScreenWebViewClient;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;

public class NewslettersWebViewFragment extends Fragment {

    static {
        NewslettersWebViewFragment.class.getSimpleName();
    }

    @InjectView(R.id.wvNewsletter) public WebView wvNewsletter;
    @InjectView(R.id.ivNewslettersLoading) public ImageView ivNewslettersLoading;
    @InjectView(R.id.pbCurationWebView) public ProgressBar pbNewsletterWebView;

    private static final String URL_KEY = "url";
    private static final String NEWSLETTERS_WEB_VIEW_TYPE_KEY = "newslettersWebViewType";
    public String url;
    public NewslettersWebViewType viewType;
    public enum NewslettersWebViewType {

        /**
         * The ids 1 to 3 are what goes into the arguments bundle, not the enum ordinals.
         */
        CURATION(1),
        NEWSLETTERS_SCREEN(2),
        INBOX(3);

        /**
         * Scans all values for a matching typeId. Any unmatched id falls back to
         * NEWSLETTERS_SCREEN, including 0, which getInt returns when the key is absent.
         */
        public static NewslettersWebViewType fromTypeId(int id) {
            for (NewslettersWebViewType viewType : NewslettersWebViewType.values()) {
                if (viewType.getTypeId() == id) {
                    return viewType;
                }
            }
            return NEWSLETTERS_SCREEN;
        }

        public int typeId;
        private NewslettersWebViewType(int typeId) {
            this.typeId = typeId;
        }

        public int getTypeId() {
            return typeId;
        }
    }

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(URL_KEY);
            viewType = NewslettersWebViewType.fromTypeId(bundle.getInt(NEWSLETTERS_WEB_VIEW_TYPE_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_newsletters_web_view, container, false);
        ButterKnife.inject(this, root);

        // Only CURATION shows the progress bar and installs the WebChromeClient that hides it.
        if (viewType == NewslettersWebViewType.CURATION) {
            pbNewsletterWebView.setVisibility(View.VISIBLE);
            wvNewsletter.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The null check covers progress reports that arrive after onDestroyView has
                    // reset the bound views.
                    if (pbNewsletterWebView != null && newProgress == 100) {
                        pbNewsletterWebView.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        // Hardware layers exist from HONEYCOMB on, so older devices skip this call.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            wvNewsletter.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }

        switch (viewType) {
            case CURATION:
                wvNewsletter.setWebViewClient(new NewsletterCurationWebViewClient(getActivity()));
                break;
            case NEWSLETTERS_SCREEN:
                // Only this type shows the loading image, and it hands the image to its client.
                ivNewslettersLoading.setVisibility(View.VISIBLE);
                wvNewsletter.setWebViewClient(new NewslettersScreenWebViewClient(getActivity(), ivNewslettersLoading));
                break;
            case INBOX:
                wvNewsletter.setWebViewClient(new NewslettersInboxWebViewClient(getActivity()));
                break;
        }
        // The settings are applied before loadUrl below, so the first page load already uses
        // JavaScript, wide viewport and zoom. Zoom is enabled, but the on-screen zoom buttons are
        // hidden.
        wvNewsletter.getSettings().setJavaScriptEnabled(true);
        wvNewsletter.getSettings().setLoadWithOverviewMode(true);
        wvNewsletter.getSettings().setUseWideViewPort(true);
        wvNewsletter.getSettings().setBuiltInZoomControls(true);
        wvNewsletter.getSettings().setDisplayZoomControls(false);

        loadUrl();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment lifecycle to the WebView so it pauses and resumes with the screen.
        wvNewsletter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wvNewsletter.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views once the view hierarchy is destroyed.
        ButterKnife.reset(this);
    }
    // endregion

    // region Fragment construction
    public static NewslettersWebViewFragment newInstance(String url, NewslettersWebViewType viewType) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        // Stores the numeric type id, which fromTypeId maps back in onCreate.
        args.putInt(NEWSLETTERS_WEB_VIEW_TYPE_KEY, viewType.getTypeId());
        NewslettersWebViewFragment fragment = new NewslettersWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    // endregion

    // region Loading the URL
    public final void loadUrl() {
        // When offline, nothing is loaded, and the dialog's retry action calls this method again
        // to repeat the check.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    loadUrl();
                }
            }, null);
        } else {
            // The headers are computed from the URL being loaded.
            wvNewsletter.loadUrl(url, Utils.getRequestHeaders(url));
        }
    }
    // endregion
}
