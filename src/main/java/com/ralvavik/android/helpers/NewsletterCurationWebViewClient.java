/*
 * Routes navigation inside the newsletter curation webview by URL path. The host activity must
 * implement NewsletterCurationListener, or the constructor throws. Certain exact paths become
 * listener calls, dashboard pages reload in the webview with request headers, and any other link
 * is opened through SafeParcelWriter.openUrl. Requests to the app's own host are also checked, so
 * a fetched /checkactions triggers onCheckActions as well.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.logging.Logger;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;

/**
 * WebViewClient for the newsletter curation webview.
 */
public class NewsletterCurationWebViewClient extends RalvavikWebViewClient {

    public Activity activity;
    public NewsletterCurationListener listener;

    public interface NewsletterCurationListener {

        /**
         * Used only to name the required interface in the constructor's exception message.
         */
        String interfaceName = getInterfaceName();

        static String getInterfaceName() {
            return "NewsletterCurationListener";
        }

        void onDashboardStats();

        void onInviteClicked();

        void onCheckActions();

        void onInviteList(long listId);
    }

    public NewsletterCurationWebViewClient(Activity activity) {
        super();
        this.activity = activity;
        if (activity instanceof NewsletterCurationListener) {
            this.listener = (NewsletterCurationListener) activity;
        } else {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement "
                    + NewsletterCurationListener.interfaceName);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (StringUtils.equals("/checkactions", path)) {
            listener.onCheckActions();
            return true;
        }

        // Paths are compared exactly, so /newsletters/dashboard/stats reaches onDashboardStats
        // while /newsletters/dashboard/settings falls to the prefix branch below.
        if (StringUtils.equals("/newsletters/dashboard/stats", path)) {
            listener.onDashboardStats();
        } else if (StringUtils.equals("/newsletters/dashboard/invite", path)) {
            listener.onInviteClicked();
        } else if (StringUtils.equals(path, "/invite")) {
            String listIdString = uri.getQueryParameter("listId");
            // A missing or empty listId gives 0; "?listId=42" gives 42, and a non-numeric value
            // makes Long.valueOf throw NumberFormatException.
            long listId = StringUtils.isNotEmpty(listIdString) ? Long.valueOf(listIdString) : 0;
            listener.onInviteList(listId);
        } else if (StringUtils.startsWith(path, "/newsletters/dashboard")) {
            // Dashboard pages are loaded here with the headers from getRequestHeaders.
            view.loadUrl(url, Utils.getRequestHeaders(url));
            return false;
        } else {
            SafeParcelWriter.openUrl(activity, url);
        }

        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this method off the UI thread, so onCheckActions reached through handleUrl
        // can run on a background thread.
        if (Utils.isOwnHostUrl(request.getUrl().toString())) {
            handleUrl(request.getUrl().toString());
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * A malformed URL is logged and otherwise ignored; only an exact /checkactions path fires the
     * listener.
     */
    public final void handleUrl(String url) {
        try {
            URI uri = new URI(url);
            String path = uri.getPath();

            if (StringUtils.equals("/checkactions", path)) {
                listener.onCheckActions();
            }
        } catch (URISyntaxException e) {
            Logger.getInstance().logException(e);
        }
    }
}
