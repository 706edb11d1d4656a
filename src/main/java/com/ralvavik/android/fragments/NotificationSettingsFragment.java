/*
 * Builds a notification settings screen for either email or push, chosen by a boolean argument.
 * onCreate loads the matching XML preferences. Each onCreateView adds a category of subscriptions
 * for email or of feed alerts for push, then starts an asynchronous newsletter load. When that
 * load returns, each curated newsletter gets its own category, with email settings or with push
 * settings that depend on the mobile-alerts preference. listCategory remembers the added list
 * category so that a recreated view removes it before adding it again.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.helpers.SettingsHelper;
import com.ralvavik.android.models.FeedAlert;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.Subscription;
import com.ralvavik.android.preferences.FeedAlertPreference;
import com.ralvavik.android.preferences.NewsletterPreference;
import com.ralvavik.android.preferences.SubscriptionPreference;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsFragment extends PreferenceFragment {

    private static final String SHOW_EMAIL_KEY = "showEmailKey";
    public boolean showEmail;
    public SettingsHelper settingsHelper;
    public FeedSettingsManager feedSettingsManager;
    /**
     * Holds the subscription or feed-alert category from the last onCreateView. It is null when
     * that call added no category.
     */
    private PreferenceCategory listCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing bundle or missing key means push mode.
        showEmail = bundle != null && bundle.getBoolean(SHOW_EMAIL_KEY);
        addPreferencesFromResource(showEmail ? R.xml.email_settings : R.xml.push_settings);

        settingsHelper = new SettingsHelper(getContext());
        feedSettingsManager = FeedSettingsManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        // Removes the category added by an earlier onCreateView so the list is not added twice
        // when the view is recreated.
        if (listCategory != null) {
            getPreferenceScreen().removePreference(listCategory);
            listCategory = null;
        }
        if (showEmail) {
            List<Subscription> subscriptions = feedSettingsManager.getSubscriptions2();
            // With an empty list no category is added, and listCategory stays null.
            if (subscriptions.size() > 0) {
                PreferenceCategory category = new PreferenceCategory(getContext());
                category.setTitle(R.string.title_settings_subscriptions);
                getPreferenceScreen().addPreference(category);
                listCategory = category;
                for (Subscription subscription : subscriptions) {
                    SubscriptionPreference subscriptionPreference = new SubscriptionPreference(getContext());
                    // Each preference is bound to the screen and to its category before it is
                    // added to that category.
                    subscriptionPreference.bind(getPreferenceScreen(), category, subscription);
                    category.addPreference(subscriptionPreference);
                }
            }
            // In email mode, newsletters load only for users with an email address. Push mode
            // loads them without that check.
            if (User.hasEmailAddress()) {
                loadNewsletters();
            }
        } else {
            List<FeedAlert> feedAlerts = feedSettingsManager.getFeedAlerts2();
            if (feedAlerts.size() > 0) {
                PreferenceCategory category = new PreferenceCategory(getContext());
                category.setTitle(R.string.title_settings_feed_alerts);
                getPreferenceScreen().addPreference(category);
                listCategory = category;
                for (FeedAlert feedAlert : feedAlerts) {
                    FeedAlertPreference feedAlertPreference = new FeedAlertPreference(getContext());
                    feedAlertPreference.bind(getPreferenceScreen(), category, feedAlert);
                    category.addPreference(feedAlertPreference);
                }
            }
            loadNewsletters();
        }

        return root;
    }

    // region Newsletters
    public final void loadNewsletters() {
        // Only public-feed users load newsletters at all. Otherwise no newsletter categories are
        // built.
        if (User.isPublicFeed()) {
            NewsletterLoader.getInstance(getContext()).fetchNewsletters(true, new NewsletterLoader.NewsletterLoaderCallback() {
                @Override
                public void onNewslettersLoaded(List<Newsletter> newsletters) {
                    // The callback can arrive after the fragment has detached. In that case
                    // getContext is null and nothing is built.
                    if (getContext() == null) return;

                    if (newsletters.size() > 0) {
                        for (Newsletter newsletter : newsletters) {
                            // Only curated newsletters get settings. removeNewsletterPreference runs
                            // before the newsletter's category is built.
                            if (newsletter.isCurated()) {
                                settingsHelper.removeNewsletterPreference(newsletter, getPreferenceScreen());
                                buildNewsletterPreferences(newsletter);
                            }
                        }
                    }
                }
            });
        }
    }
    // endregion

    // region Helpers
    public static NotificationSettingsFragment newInstance(boolean showEmail) {
        // The flag is read back in onCreate to choose between the email and push preference sets.
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_EMAIL_KEY, showEmail);
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    // endregion

    public final void buildNewsletterPreferences(Newsletter newsletter) {
        List<Preference> newsletterPrefs = new ArrayList<>();
        if (showEmail) {
            // build the email-related prefs
            newsletterPrefs.add(NewsletterPreference.create(getContext(), newsletter, SettingsHelper.NewsletterSetting.COURTESY_COPY));
            newsletterPrefs.add(NewsletterPreference.create(getContext(), newsletter, SettingsHelper.NewsletterSetting.EMAIL_REMINDER));
        } else {
            // build the push-related prefs
            newsletterPrefs.add(NewsletterPreference.create(getContext(), newsletter, SettingsHelper.NewsletterSetting.PUSH_REMINDER));
        }
        if (newsletterPrefs.size() > 0) {
            PreferenceCategory category = new PreferenceCategory(getContext());
            category.setTitle(newsletter.getName());
            category.setKey(String.valueOf(newsletter.getId()));
            getPreferenceScreen().addPreference(category);
            for (Preference p : newsletterPrefs) {
                category.addPreference(p);
                if (!showEmail) {
                    // This runs after addPreference because a dependency key is looked up in the
                    // hierarchy the preference is attached to. It then enables or disables each
                    // push preference based on the receive-mobile-alerts preference.
                    p.setDependency(getString(R.string.key_pref_receive_mobile_alerts));
                }
            }
        }
    }

}
