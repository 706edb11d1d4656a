/*
 * A preference that, when clicked, opens an email composer with a recipient and subject taken from
 * string resources. The static sendProFeatureEmail builds the intent and shows a chooser, and it
 * can be called without the preference. The click listener logs the selection and then delegates
 * to it.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

/**
 * Preference for suggesting a Pro feature by e-mail
 */
public class SuggestProFeaturePreference extends Preference {

    private Context context;

    /**
     * Returns true only when some app can handle the intent and the chooser was started; on false
     * nothing is shown.
     */
    public static boolean sendProFeatureEmail(Context context) {
        String[] addresses = {UIUtils.getString(R.string.ralvavik_pro_feedback_email_addresss)};
        // ACTION_SENDTO with a bare "mailto:" URI limits handlers to email apps; the recipients go
        // in EXTRA_EMAIL instead of the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, UIUtils.getString(R.string.ralvavik_pro_feedback_email_subject));
        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no email app.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent,
                    UIUtils.getString(R.string.ralvavik_pro_feedback_title)));
            return true;
        }

        return false;
    }

    public SuggestProFeaturePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Logger.getInstance().logFormatted("Selected to Suggest Pro Feature (%s)", "settings");
                // The send result becomes the click result, so the click counts as handled only
                // when the chooser opened.
                return SuggestProFeaturePreference.sendProFeatureEmail(SuggestProFeaturePreference.this.context);
            }
        });
    }

}
