/*
 * Routes link taps in the pro-upgrade WebView and fades out its loading image when a page
 * finishes. shouldOverrideUrlLoading always returns true, so every link is handled here. Mailto
 * links open a feature-suggestion email, and links with a plan parameter start the upgrade through
 * the hosting fragment. Paths containing /pro reload in the same view with the Utils request
 * headers, and any other url opens in WebBrowserActivity.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralvavik.android.activities.WebBrowserActivity;
import com.ralvavik.android.fragments.RalvavikProWebViewFragment;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.preferences.SuggestProFeaturePreference;

import org.apache.commons.lang3.StringUtils;

public class RalvavikProWebViewClient extends RalvavikWebViewClient {

    public Activity activity;
    public ImageView imageView;
    public RalvavikProListener listener;
    public static final String TAG = RalvavikProWebViewClient.class.getSimpleName();

    /**
     * The activity is captured here, at construction time. The fragment must implement
     * RalvavikProListener, and plan links also cast it to RalvavikProWebViewFragment.
     */
    public RalvavikProWebViewClient(Fragment fragment, ImageView loadingView) {
        this.activity = fragment.getActivity();
        this.imageView = loadingView;
        if (!(fragment instanceof RalvavikProListener)) {
            throw new ClassCastException(fragment.getClass().getSimpleName()
                    + " must implement " + RalvavikProListener.class.getSimpleName());
        }
        this.listener = (RalvavikProListener) fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once the image is hidden, later pages skip the fade.
        if (imageView.getVisibility() == View.VISIBLE) {
            AnimationHelper.fadeOutAndHide(activity, imageView);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked before parsing and anywhere in the url, so a "mailto:" inside a query string
        // also triggers the email.
        if (url.contains("mailto:")) {
            SuggestProFeaturePreference.sendProFeatureEmail(activity);
            return true;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String plan = uri.getQueryParameter("plan");
        // A plan parameter takes precedence over the path check: "/pro?plan=yearly" starts the
        // upgrade and doesn't reload the page.
        if (StringUtils.isNotEmpty(plan)) {
            Logger.getInstance().logWithTag(TAG, "Plan: " + plan);
            ((RalvavikProWebViewFragment)listener).startUpgradeToPro(plan);
        } else {
            if (StringUtils.contains(path, "/pro")) {
                view.loadUrl(url, Utils.getRequestHeaders(url));
                return true;
            } else {
                Intent intent = WebBrowserActivity.createIntent(activity, url);
                activity.startActivity(intent);
            }
        }
        return true;

    }

    public interface RalvavikProListener {
    }
}
