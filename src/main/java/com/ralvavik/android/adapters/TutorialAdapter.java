/*
 * Pages a fixed three-step tutorial, giving each page a new TutorialFragment whose arguments carry
 * the Page value it should show.
 */
package com.ralvavik.android.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvavik.android.fragments.TutorialFragment;

public class TutorialAdapter extends FragmentStatePagerAdapter {

    public TutorialAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        final TutorialFragment fragment = new TutorialFragment();
        final Bundle bundle = new Bundle();
        // Position 0 maps to NewsFromFriends, 1 to ShareWithFriends and any other position to
        // BeFirstToKnow, stored under the "page" key.
        bundle.putSerializable("page",
                position == 0 ? TutorialFragment.Page.NewsFromFriends
                : position == 1 ? TutorialFragment.Page.ShareWithFriends : TutorialFragment.Page.BeFirstToKnow);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
