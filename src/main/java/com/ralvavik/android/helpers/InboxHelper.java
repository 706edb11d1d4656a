package com.ralvavik.android.helpers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.PreferencesManager;

/**
 * Keeps the count of unread newsletter inbox messages shown on the menu badge.
 */
public class InboxHelper {

    /** Preference key of the stored count, the one the drawer badge reads. */
    public static final String BADGE_COUNT_KEY = "Ralvavik_UserMessageCount";

    /**
     * Stores the count and tells the open navigation drawer screens to redraw their badge.
     */
    public static void setBadgeCount(int count) {
        PreferencesManager.getInstance().setPrefInt(BADGE_COUNT_KEY, count);
        LocalBroadcastManager.getInstance(RalvavikApp.instance).sendBroadcast(new Intent("com.ralvavik.android.action.UDPATE_INBOX_BADGE"));
    }
}
