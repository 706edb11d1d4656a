/*
 * Routes link taps inside the newsletters-screen WebView and fades out the loading image once a
 * page finishes. The hosting activity doubles as the listener: the constructor rejects any
 * activity that doesn't implement NewslettersScreenListener, and Twitter login and invite links
 * are handed to it. Dashboard-content links start an asynchronous newsletter fetch. Its callback,
 * OpenCurationCallback, opens the curation screen for the newsletter whose external list id
 * matches the link's listId. Links whose path contains /newsletters are reloaded in the same view
 * with the Utils request headers, and any other link leaves the WebView.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Web view client for the newsletters screen.
 */
public class NewslettersScreenWebViewClient extends RalvavikWebViewClient {

    /**
     * Set in the constructor to the same object as activity, so listener calls reach the hosting
     * activity.
     */
    public NewslettersScreenListener listener;

    public interface NewslettersScreenListener {
        String listenerName = NewslettersScreenListener.class.getSimpleName();
        void onTwitterLoginRequested();
        void onInviteRequested(long listId);
    }

    public Activity activity;
    public ImageView loadingView;

    public NewslettersScreenWebViewClient(Activity activity, ImageView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
        // The check runs before the cast, so a wrong host fails at construction with a message
        // naming the missing interface rather than on the first link tap.
        if (!(activity instanceof NewslettersScreenListener)) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement " + NewslettersScreenListener.listenerName);
        }
        this.listener = (NewslettersScreenListener) activity;
    }

    /**
     * Static accessor so LoadingFadeOutListener can hide the loading image when the fade
     * ends.
     */
    public static ImageView getLoadingView(NewslettersScreenWebViewClient client) {
        return client.loadingView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Fade out the loading image and hide it once the animation ends
        if (loadingView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            animation.setAnimationListener(new LoadingFadeOutListener(this));
            loadingView.startAnimation(animation);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String listIdStr = uri.getQueryParameter("listId");
        // listId falls back to 0 when the query parameter is absent or empty; a non-numeric value
        // makes Long.valueOf throw NumberFormatException out of this method. For
        // "/invite?listId=42" the invite listener receives 42.
        long listId = StringUtils.isNotEmpty(listIdStr) ? Long.valueOf(listIdStr) : 0;

        // If Twitter login is requested, ignore url and launch native Twitter login
        if (StringUtils.equals(path, "/login/twitter")) {
            listener.onTwitterLoginRequested();
            return true;
        }

        if (StringUtils.equals(path, "/newsletters/dashboard/content")) {
            // The result arrives later through OpenCurationCallback, which carries listId;
            // returning true keeps the WebView from loading the dashboard url itself.
            NewsletterLoader.getInstance(activity).fetchNewsletters(false, new OpenCurationCallback(this, listId));
            return true;
        } else if (StringUtils.equals(path, "/invite")) {
            listener.onInviteRequested(listId);
            return true;
        }

        // This uses contains rather than equals, so any path with /newsletters anywhere in it,
        // such as /app/newsletters/list, is reloaded here with the headers from
        // Utils.getRequestHeaders.
        if(StringUtils.contains(path, "/newsletters")) {
            view.loadUrl(url, Utils.getRequestHeaders(url));
            return false;
        } else {
            // Any other url goes to SafeParcelWriter.openUrl with the activity, and the WebView does not
            // load it.
            SafeParcelWriter.openUrl(activity, url);
        }
        return true;
    }

    public static void openNewsletter(NewslettersScreenWebViewClient client, Newsletter newsletter) {
        client.launchCuration(newsletter);
    }

    public final void launchCuration(Newsletter newsletter) {
        // The referrer is set on the shared Logger before the curation activity starts, so
        // whatever is logged next carries "newsletter_top".
        Logger.getInstance().referrer = "newsletter_top";
        Intent intent = new Intent(activity, NewsletterCurationActivity.class);
        // The whole Newsletter is passed as an extra under "newsletterKey".
        intent.putExtra("newsletterKey", newsletter);
        ((BaseActivity) activity).startActivity(intent);
    }

    /**
     * Hides the loading image once the fade-out started in onPageFinished completes.
     */
    public static class LoadingFadeOutListener extends UIUtils.AnimationCompletion {
      public final NewslettersScreenWebViewClient client;

      public LoadingFadeOutListener(NewslettersScreenWebViewClient client) {
        this.client = client;
      }

      @Override
      public void onAnimationFinished(Animation animation) {
        NewslettersScreenWebViewClient.getLoadingView(client).setVisibility(View.GONE);
      }
    }

    /**
     * Holds the listId taken from the tapped link until the newsletter list arrives.
     */
    public static class OpenCurationCallback implements NewsletterLoader.NewsletterLoaderCallback {
      public final NewslettersScreenWebViewClient client;

      public final long listId;

      public OpenCurationCallback(NewslettersScreenWebViewClient client, long listId) {
        this.client = client;
        this.listId = listId;
      }

      @Override
      public void onNewslettersLoaded(List<Newsletter> newsletters) {
        // The loop doesn't stop at a match, so every newsletter with that external list id opens a
        // curation screen, and with no match nothing opens. A link without a listId matches
        // newsletters whose external list id is 0.
        for (Newsletter newsletter : newsletters) {
          if (newsletter.getExternalListId() == listId) {
              NewslettersScreenWebViewClient.openNewsletter(client, newsletter);
          }
        }
      }
    }
}
