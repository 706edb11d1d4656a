package com.ralvavik.android.activities;

import com.ralvavik.android.R;
import com.ralvavik.android.data.UserPreferencesManager;

/**
 * Posted with a delay from the activity. It stores true under the initial-login contact-prompt
 * key.
 */
public class NavDrawerActivity$3 implements Runnable {
    public final NavDrawerActivity activity;

    public NavDrawerActivity$3(final NavDrawerActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        UserPreferencesManager.getInstance().putBoolean2(activity.getString(R.string.key_initial_login_contact_prompt), true);
    }
}
