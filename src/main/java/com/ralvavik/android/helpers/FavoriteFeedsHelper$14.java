package com.ralvavik.android.helpers;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.fragments.EmailDialogFragment;
import com.ralvavik.android.models.DiscoverFeed;
import com.ralvavik.android.net.InstapaperApiClient;

    /**
     * Email prompt listener that holds the feed change to apply once the email step resolves.
     */
    public class FavoriteFeedsHelper$14 extends EmailDialogFragment.EmailDialogListener {

        public final DiscoverFeed feed;
        public final boolean favorite;
        public final boolean sync;
        public final FavoriteFeedsHelper helper;
        public final boolean subscribe;

        public FavoriteFeedsHelper$14(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean favorite, boolean subscribe, boolean sync) {
            this.helper = helper;
            this.feed = feed;
            this.favorite = favorite;
            this.subscribe = subscribe;
            this.sync = sync;
        }

        @Override
        public void onEmailSubmitted(final String email) {
            // When isNetworkAvailable() returns false, the email is dropped with no retry and no feed change.
            if (!SafeParcelWriter.isNetworkAvailable())
                return;

            InstapaperApiClient.changeEmailAddress2(email, false, new FavoriteFeedsHelper$14$1(FavoriteFeedsHelper$14.this));
        }

        @Override
        public void onCancelled() {
            // Cancelling still applies the alert choice, held in subscribe, but leaves the
            // subscription unchanged.
            FavoriteFeedsHelper$14.this.helper.applyFeedChange(feed, null, subscribe, sync);
        }

        /**
         * Dismissing applies no feed change, and a favorite added before the prompt stays.
         */
        @Override
        public void onDismissed() {
        }
    }
