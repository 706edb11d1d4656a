package com.ralvavik.android.helpers;

import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.GenericFeedSettingsDialogFragment;
import com.ralvavik.android.models.DiscoverFeed;

    /**
     * Listener for the add-favorite dialog.
     */
    public class FavoriteFeedsHelper$2 extends GenericFeedSettingsDialogFragment.FeedSettingsListener {

        public final boolean syncFlag;
        public final DiscoverFeed feed;
        public final FavoriteFeedsHelper helper;

        public FavoriteFeedsHelper$2(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean syncFlag) {
            this.helper = helper;
            this.feed = feed;
            this.syncFlag = syncFlag;
        }

        @Override
        public void onSettingsChanged(final boolean subscribe, final boolean alert) {
            // The favorite is added whatever else was chosen. Subscribing without an email on file
            // defers both subscription and alert to the email prompt. Otherwise both apply at once
            // with sync on.
            FavoriteFeedsHelper$2.this.helper.addFavorite(feed, syncFlag);

            if (subscribe && !User.hasEmailAddress())
                FavoriteFeedsHelper$2.this.helper.promptForEmail(feed, subscribe, alert, true);
            else
                FavoriteFeedsHelper$2.this.helper.applyFeedChange(feed, subscribe, alert, true);
        }
    }
