/*
 * Pages between video feeds, each one a SharedLinksRecyclerViewFragment built once in the
 * constructor and returned again for its position. The friends video feed comes first and exists
 * only when showFriendsVideo is true, while the general video feed is always present. As the base
 * adapter instantiates pages, it also records each page's fragment by position.
 */
package com.ralvavik.android.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedsPagerAdapter extends SmartFragmentStatePagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public VideoFeedsPagerAdapter(final FragmentManager FM, final boolean showFriendsVideo) {
        super(FM);
        if (showFriendsVideo)
            fragments.add(SharedLinksRecyclerViewFragment
                    .newInstance("", Utils.FeedType.FRIENDS_VIDEOS, false));
        fragments.add(SharedLinksRecyclerViewFragment.newInstance("", Utils.FeedType.BON_VIDEOS, false));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        if (position > fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // With a single page, position 0 holds the BON_VIDEOS feed, so this case is checked before
        // the two-page mapping in which 0 is the friends feed; positions past 1 get an empty
        // title.
        if (fragments.size() == 1 && position == 0) {
            return Utils.FeedType.BON_VIDEOS.getTitle();
        }
        switch (position) {
            case 0:
                return Utils.FeedType.FRIENDS_VIDEOS.getTitle();
            case 1:
                return Utils.FeedType.BON_VIDEOS.getTitle();
            default:
                return "";
        }
    }

    /**
     * NullPointerException and IllegalStateException from the base restore are dropped here
     * instead of propagating, so a failed restore does not crash the pager.
     */
    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        // ignore
        try {
            super.restoreState(state, loader);
        } catch (NullPointerException | IllegalStateException e) {
        }
    }
}
