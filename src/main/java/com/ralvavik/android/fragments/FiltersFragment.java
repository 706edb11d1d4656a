/*
 * Hosts two tabs, one sorting by friend count and one sorting by time, in a FragmentTabHost, and
 * both tabs get the same bundle holding the fragment's feed type. onCreate reads the feed type
 * from the arguments, and onCreateView builds the tabs and picks the starting tab from the
 * selected scope title.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.Utils;

@Deprecated
public class FiltersFragment extends Fragment {

    @SuppressWarnings("deprecation")
    @InjectView(R.id.thFilters)
    public FragmentTabHost mThFilters;


    public Utils.FeedType feedType;


    public FiltersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FRIENDS is the default only when there are no arguments at all; arguments without a
        // "feedType" entry leave feedType null.
        feedType = (getArguments() != null) ? (Utils.FeedType) getArguments().getSerializable("feedType") : Utils.FeedType.FRIENDS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_filters, container, false);
        ButterKnife.inject(this, root);

        Bundle filtersBundle = new Bundle();
        filtersBundle.putSerializable("feedType", feedType);
        // setup must come before the addTab calls, because it gives the host its fragment manager
        // and the container id for the tab contents.
        mThFilters.setup(getActivity(), getChildFragmentManager(), R.id.tab_container);
        mThFilters.addTab(mThFilters.newTabSpec(getActivity().getResources().getString(R.string.sort_by_friends_count)).setIndicator(getActivity().getResources().getString(R.string.sort_by_friends_count), null), SortByFriendCountFragment.class, filtersBundle);
        mThFilters.addTab(mThFilters.newTabSpec(getActivity().getResources().getString(R.string.sort_by_time)).setIndicator(getActivity().getResources().getString(R.string.sort_by_time), null), SortByTimeFragment.class, filtersBundle);

        // Set the correct initial tab indicator, based on the current feed scope
        if (feedType.usesFilters() && (User.getSelectedScopeTitle() != null)) {
            String title = User.getSelectedScopeTitle();
            // The tab is chosen from the title text: "All" or a title containing "friend" selects
            // tab 0, the friend-count tab; any other title leaves the host's current tab
            // unchanged.
            boolean currentTabByFriendCount = title.contains("friend") || title.equals("All");
            if (currentTabByFriendCount) {
                mThFilters.setCurrentTab(0);
            }
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
