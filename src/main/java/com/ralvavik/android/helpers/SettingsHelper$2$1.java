package com.ralvavik.android.helpers;

import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

/**
 * Passes reloaded newsletters to the preference's callback.
 */
public class SettingsHelper$2$1 implements NewsletterLoader.NewsletterLoaderCallback {
    public final SettingsHelper.UpdateNewsletterCallback callback;

    public SettingsHelper$2$1(SettingsHelper.UpdateNewsletterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNewslettersLoaded(List<Newsletter> newsletters) {
        callback.onNewslettersUpdated(newsletters);
    }
}
