/*
 * Pairs a home screen fragment with its title and feed type.
 */
package com.ralvavik.android.models;

import androidx.fragment.app.Fragment;

import com.ralvavik.android.fragments.VideoFeedFragment;
import com.ralvavik.android.helpers.Utils;

public class HomeScreen {

    public Fragment fragment;
    public String title;
    public Utils.FeedType type;

    public HomeScreen(Fragment fragment, String title, Utils.FeedType type) {
        this.fragment = fragment;
        this.title = title;
        this.type = type;
    }

    public Utils.FeedType getFeedType() {
        // A VideoFeedFragment's own feedType overrides the type given at construction and is read
        // fresh on each call.
        return fragment instanceof VideoFeedFragment ? ((VideoFeedFragment) fragment).feedType : type;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
