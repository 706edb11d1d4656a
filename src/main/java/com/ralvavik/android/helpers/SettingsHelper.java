/*
 * Maps the three newsletter preferences to their string resources and current values, and sends
 * one changed preference to the server. updateNewsletterSetting builds a request newsletter
 * holding only the id, the newsletter hour and the single changed flag, then passes it to
 * updateNewsletter, which sends it with the user token. On success the newsletter list is loaded
 * again through NewsletterLoader, and NewslettersReloadedCallback hands the fresh list to the
 * caller's UpdateNewsletterCallback; on failure that callback is never called.
 * removeNewsletterPreference stands apart from this flow and finds a preference by the newsletter
 * id as text.
 */
package com.ralvavik.android.helpers;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsHelper {

    /**
     * Each constant pairs a title and summary resource with one boolean getter of Newsletter,
     * which getValue reads.
     */
    public enum NewsletterSetting {
        EMAIL_REMINDER(R.string.newsletter_email_reminder, R.string.newsletter_email_reminder_summary),
        COURTESY_COPY(R.string.newsletter_courtesy_copy, R.string.newsletter_courtesy_copy_summary),
        PUSH_REMINDER(R.string.newsletter_push_reminder, R.string.newsletter_push_reminder_summary);

        public int titleResId;
        public int summaryResId;

        NewsletterSetting(int titleResId, int summaryResId) {
            this.titleResId = titleResId;
            this.summaryResId = summaryResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getSummaryResId() {
            return summaryResId;
        }

        /**
         * Reads from the given newsletter the flag that matches this constant. The trailing return
         * false is needed because Java does not treat an enum switch as exhaustive; for the three
         * constants shown it is not reached.
         */
        public boolean getValue(Newsletter newsletter) {
            switch (this) {
                case EMAIL_REMINDER:
                    return newsletter.hasEmailReminder();
                case COURTESY_COPY:
                    return newsletter.hasCourtesyCopy();
                case PUSH_REMINDER:
                    return newsletter.hasPushReminder();
            }

            return false;
        }
    }

    public interface UpdateNewsletterCallback {
        void onNewslettersUpdated(List<Newsletter> newsletters);
    }

    public Context context;

    public SettingsHelper(Context context) {
        this.context = context;
    }

    public void removeNewsletterPreference(Newsletter newsletter, PreferenceScreen screen) {
        // Preferences are keyed by the newsletter id as a decimal string, so id 42 looks up key
        // "42". When no preference has that key, the screen is left unchanged.
        Preference preference = screen.findPreference(String.valueOf(newsletter.getId()));
        if (preference != null) {
            screen.removePreference(preference);
        }
    }

    public void updateNewsletterSetting(final Newsletter newsletter, NewsletterSetting setting, boolean newValue,
                                  final UpdateNewsletterCallback callback) {

        // A new Newsletter is built rather than the given one being sent, so the only flag set on
        // the request is the one being changed; other fields keep the new object's defaults.
        Newsletter requestNewsletter = new Newsletter().setId(newsletter.getId()).setNewsletterHour(newsletter.getNewsletterHour());

        // A null setting makes this enum switch throw NullPointerException before any request is
        // built.
        switch (setting) {
            case COURTESY_COPY:
                requestNewsletter.setCourtesyCopy(newValue);
                break;
            case EMAIL_REMINDER:
                requestNewsletter.setEmailReminder(newValue);
                break;
            case PUSH_REMINDER:
                requestNewsletter.setPushReminder(newValue);
                break;
        }

        updateNewsletter(requestNewsletter, callback);
    }

    public final void updateNewsletter(final Newsletter newsletter, final UpdateNewsletterCallback callback) {
        // When SafeParcelWriter.isNetworkAvailable() is false, nothing is sent now. The offline dialog's action
        // reruns this call with the same arguments.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // retry once the user is back online
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    // The retry goes through this method again, so the network check is repeated
                    // and another offline dialog appears if the device is still offline.
                    updateNewsletter(newsletter, callback);
                }
            }, null);
            return;
        }

        Callback apiCallback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer newsletterResult, Response response) {
                // After a successful update, newsletters are fetched again with true. The caller's
                // callback is reached only through NewslettersReloadedCallback once loading finishes.
                NewsletterLoader.getInstance(getContext()).fetchNewsletters(true, new NewslettersReloadedCallback(callback));
            }

            @Override
            public void failure(RetrofitError error) {
                // handleApiError reports whether it dealt with the error itself; only unhandled
                // errors are logged and shown as a generic toast. The caller's callback gets no
                // signal on failure.
                boolean handled = InstapaperApiClient.handleApiError(error, null, true);
                if (!handled) {
                    Logger.getInstance().logException(error);
                    UIUtils.showGenericErrorToast(getContext());
                }
            }
        };

        // The id is passed as its own argument and is also set inside the body newsletter.
        InstapaperApiClient.getRalvavikService().updateNewsletter(
                User.getUserToken(), newsletter.getId(), newsletter, apiCallback
        );
    }

    /**
     * Used by the anonymous Retrofit callback above to reach the helper's context.
     */
    private Context getContext() {
        return context;
    }

    /**
     * Passes reloaded newsletters to the preference's callback.
     */
    public static class NewslettersReloadedCallback implements NewsletterLoader.NewsletterLoaderCallback {
        /**
         * Held so the reloaded list reaches the caller that started the update.
         */
        public final SettingsHelper.UpdateNewsletterCallback callback;

        public NewslettersReloadedCallback(SettingsHelper.UpdateNewsletterCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onNewslettersLoaded(List<Newsletter> newsletters) {
            callback.onNewslettersUpdated(newsletters);
        }
    }
}
