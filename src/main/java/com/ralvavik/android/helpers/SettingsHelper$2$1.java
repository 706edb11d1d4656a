package com.ralvavik.android.helpers;

import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.preferences.NewsletterPreference;
import com.ralvavik.android.preferences.NewsletterPreference$1$1;

import java.util.List;

/**
 * Passes reloaded newsletters to the preference. The callback must be a NewsletterPreference$1$1,
 * or the cast throws.
 */
public class SettingsHelper$2$1 implements NewsletterLoader.NewsletterLoaderCallback {
    public final SettingsHelper.UpdateNewsletterCallback callback;

    public SettingsHelper$2$1(SettingsHelper.UpdateNewsletterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNewslettersLoaded(List<Newsletter> newsletters) {
        NewsletterPreference.updateNewsletters(((NewsletterPreference$1$1) callback).this$0.preference, newsletters);
    }
}
