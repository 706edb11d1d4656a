package com.ralvavik.android.activities;

import com.ralvavik.android.helpers.EmailPromptHelper;

/**
 * Holds the activity only; it defines no callback methods of its own.
 */
public class NavDrawerActivity$2 implements EmailPromptHelper.EmailPromptCallback {
    public final NavDrawerActivity activity;

    public NavDrawerActivity$2(final NavDrawerActivity activity2) {
        activity = activity2;
    }
}
