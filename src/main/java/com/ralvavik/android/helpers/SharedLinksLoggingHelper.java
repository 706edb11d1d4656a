/*
 * Logs a summary of a freshly loaded shared-links feed. logFeedLoaded labels the load Initial or
 * Refreshed from the account's age and a stored once-only preference flag. It then passes the top
 * story's friend count to logTopStoryFriends and logs a bucketed story count. Nothing is logged
 * when the user has no member-since value, and a ParseException raised inside the try block is
 * logged as an exception instead.
 */
package com.ralvavik.android.helpers;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SharedLink;

import java.text.ParseException;

public class SharedLinksLoggingHelper {

    public int storyCount = 0;

    public void logFeedLoaded(int storyCount, SharedLink topStory) {
        if (User.getMemberSince() != null) {
            try {
                String feedState;
                // Both values are epoch seconds, so the subtraction gives the account age in
                // seconds; an account created 1800 seconds ago is under 3600 and is labelled
                // Initial.
                long createdAt = SafeParcelWriter.toEpochSeconds(User.getMemberSince());
                long nowSeconds = System.currentTimeMillis() / 1000;
                long hoursSinceCreation = nowSeconds - createdAt;

                if (hoursSinceCreation < 3600) {
                    feedState = "Initial";
                } else {
                    feedState = "Refreshed";
                }

                // Initial is reported only once: the first qualifying load sets the stored flag,
                // and every later load within the first 3600 seconds is relabelled Refreshed.
                if (feedState.equals("Initial")) {
                    boolean initialFeedLoad = UserPreferencesManager.getInstance()
                            .getBoolean(UIUtils.getString(R.string.key_initial_load));
                    if (initialFeedLoad) {
                        feedState = "Refreshed";
                    } else {
                        UserPreferencesManager.getInstance()
                                .putBoolean2(UIUtils.getString(R.string.key_initial_load), true);
                    }
                }

                // The friend count is logged only when there is at least one story and a top story
                // object.
                if (storyCount > 0 && topStory != null) {
                    logTopStoryFriends(topStory.getFriendCount(), feedState);
                }

                // Counts fall into three buckets: 10 and above, 5 to 9, and below 5 with the exact
                // number, so a count of 7 logs the 5-9 line.
                if (storyCount >= 10) {
                    Logger.getInstance().logFormatted("%s feed loaded with 10+ stories", feedState);
                }
                else if (storyCount >= 5) {
                    Logger.getInstance().logFormatted("%s feed loaded with 5-9 stories", feedState);
                }
                else {
                    // For an empty feed an extra line records linked platforms as one 1 or 0 digit
                    // per platform id from 1 to count(); the exact-count line below is still
                    // logged afterwards.
                    if (storyCount == 0) {
                        String hasAccounts = "";
                        for (int i = 0; i < Utils.Platform.count(); i++) {
                            int platformId = i + 1;
                            boolean accountWasLinked = User.isPlatformLinked(platformId);
                            hasAccounts += accountWasLinked ? "1" : "0";
                        }
                        Logger.getInstance().logFormatted("%s feed loaded with NO stories has accounts: %s", feedState, hasAccounts);
                    }

                    Logger.getInstance().logFormatted("%s feed loaded with %d stories", feedState, storyCount);
                }

            } catch (ParseException e) {
                Logger.getInstance().logException(e);
            }
        }
    }

    /**
     * Counts under 10 are logged exactly; larger ones become a ten-wide range, so 27 gives prefix
     * 2 and logs 20-29.
     */
    public void logTopStoryFriends(int friendCount, String feedType) {
        int numberPrefix = friendCount / 10;
        if (numberPrefix == 0) {
            Logger.getInstance().logFormatted("%s feed top story has %d friends", feedType, friendCount);
        } else {
            Logger.getInstance().logFormatted("%s feed top story has %d-%d friends", feedType, numberPrefix * 10, numberPrefix * 10 + 9);
        }
    }
}
