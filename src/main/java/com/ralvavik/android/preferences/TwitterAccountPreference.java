/*
 * A settings row that shows the linked Twitter account name as its summary, or a default account
 * string when nothing is linked. Both constructors set the summary from User only when an account
 * is linked. setSummary keeps a string copy, and getSummary returns that copy or the default text.
 */
package com.ralvavik.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;

/**
 * Twitter Account Preference
 */
@SuppressWarnings("unused")
public class TwitterAccountPreference extends Preference {

    private Context context;
    /**
     * Stays null until setSummary runs, and getSummary then shows the default account string.
     */
    private String summaryText;

    public TwitterAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that getSummary can load the default string resource.
        this.context = context;
        if (User.isTwitterLinked()) {
            setSummary(User.getTwitterName());
        }
    }

    public TwitterAccountPreference(Context context) {
        super(context);
        this.context = context;
        if (User.isTwitterLinked()) {
            setSummary(User.getTwitterName());
        }
    }

    public CharSequence getSummary() {
        return SafeParcelWriter.orFallback(summaryText, context.getString(R.string.default_settings_account));
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // A null summary throws NullPointerException here, after the framework has already
        // accepted it.
        summaryText = summary.toString();
    }
}
