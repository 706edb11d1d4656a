package com.ralvavik.android.helpers;

import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.GenericFeedSettingsDialogFragment;
import com.ralvavik.android.models.DiscoverFeed;

    /**
     * Listener for the remove-favorite dialog.
     */
    public class FavoriteFeedsHelper$1 extends GenericFeedSettingsDialogFragment.FeedSettingsListener {

        public final boolean syncFlag;
        public final DiscoverFeed feed;
        public final FavoriteFeedsHelper helper;

        public FavoriteFeedsHelper$1(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean syncFlag) {
            this.helper = helper;
            this.feed = feed;
            this.syncFlag = syncFlag;
        }

        @Override
        public void onSettingsChanged(final boolean subscribe, final boolean alert) {
            // The favorite is removed first. If subscribing was chosen but no email is on file,
            // the subscription stays unchanged while the alert choice still applies. Feed changes
            // always sync.
            FavoriteFeedsHelper$1.this.helper.removeFavorite(feed, syncFlag);

            if(subscribe && !User.hasEmailAddress())
                FavoriteFeedsHelper$1.this.helper.applyFeedChange(FavoriteFeedsHelper$1.this.feed, null, alert, true);
            else
                FavoriteFeedsHelper$1.this.helper.applyFeedChange(FavoriteFeedsHelper$1.this.feed, subscribe, alert, true);
        }
    }
