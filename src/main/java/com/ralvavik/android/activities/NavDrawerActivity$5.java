package com.ralvavik.android.activities;

import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;

/**
 * Twitter sign-in callbacks. The session step only dismisses the dialog; linking shows it again
 * for the account update.
 */
public class NavDrawerActivity$5 implements TwitterHelper.TwitterCallbackListener {
    public final NavDrawerActivity activity;

    public NavDrawerActivity$5(final NavDrawerActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onSessionReady(TwitterSession session) {
        activity.dismissDialog();
    }

    /**
     * Shows the dialog before updating the account; on success the account callback's onSuccess
     * dismisses it. Newsletters are refetched with true and the result is ignored.
     */
    @Override
    public void onComplete() {
        activity.showDialog();
        Logger.getInstance().logFormatted("Added external account (type %d)", Integer.valueOf(Utils.Platform.TWITTER.toInt()));
        NavDrawerActivity.getUpdateAccountHelper(activity).update();
        NewsletterLoader.getInstance(activity).fetchNewsletters(true, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override  public void onNewslettersLoaded(List<Newsletter> newsletters) {
            }
        });
    }

    @Override
    public void onPlatformLinked(Utils.Platform platform) {
        activity.showDialog();
        Logger.getInstance().logFormatted("Added external account (type %d)", Integer.valueOf(Utils.Platform.TWITTER.toInt()));
        NavDrawerActivity.getUpdateAccountHelper(activity).update();
        NewsletterLoader.getInstance(activity).fetchNewsletters(true, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override public void onNewslettersLoaded(List<Newsletter> newsletters) {
            }
        });
    }
}
