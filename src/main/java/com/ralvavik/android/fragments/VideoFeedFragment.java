/*
 * Hosts a ViewPager of video feed pages with a tab strip, configured by a single boolean passed
 * through the arguments. onCreate reads the flag, throwing if there are no arguments, and derives
 * the feed type from it. onCreateView binds the views and gives the flag to a pager adapter built
 * on the child fragment manager. It then either hides the tab strip or adds a tab and links the
 * strip to the pager. onDestroyView clears the bound views.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.tabs.TabLayout;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.VideoFeedsPagerAdapter;
import com.ralvavik.android.helpers.Utils;

public class VideoFeedFragment extends Fragment
{
    /**
     * newInstance writes the flag under this key and onCreate reads it.
     */
    private static final String showFriendsVideosKey = "showFriendsVideosKey";

    private final static String TAG = VideoFeedFragment.class.getSimpleName();

    @InjectView(R.id.tlFeeds)
    public TabLayout tlFeeds;

    @InjectView(R.id.vpVideoFeeds)
    public ViewPager vpVideoFeeds;

    public VideoFeedsPagerAdapter pagerAdapter;
    public Utils.FeedType feedType;
    public boolean showFriendsVideos;

    /**
     * The framework uses this empty constructor when it recreates the fragment, and it restores
     * the arguments set by newInstance.
     */
    public VideoFeedFragment()
    {

    }

    public static VideoFeedFragment newInstance(boolean showFriendsVideos)
    {
        Bundle args = new Bundle();
        args.putBoolean(showFriendsVideosKey, showFriendsVideos);

        VideoFeedFragment fragment = new VideoFeedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments == null)
        {
            throw new NullPointerException("No arguments found. Use newInstance() when creating a " + VideoFeedFragment.class.getSimpleName());
        }
        showFriendsVideos = arguments.getBoolean(showFriendsVideosKey);

        // Example: true gives FRIENDS_VIDEOS, and false gives BON_VIDEOS.
        feedType = showFriendsVideos ? Utils.FeedType.FRIENDS_VIDEOS : Utils.FeedType.BON_VIDEOS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_video_feed, container, false);
        ButterKnife.inject(this, rootView);

        // The child fragment manager keeps the pager's pages nested inside this fragment's
        // lifecycle.
        pagerAdapter = new VideoFeedsPagerAdapter(getChildFragmentManager(), showFriendsVideos);
        vpVideoFeeds.setAdapter(pagerAdapter);

        // When the flag is false, only the pager is shown and the tab strip is hidden.
        if (!showFriendsVideos)
        {
            tlFeeds.setVisibility(View.GONE);
        }
        else
        {
            if (!showFriendsVideos)
            {
                final TabLayout.Tab friendsTab = tlFeeds.newTab();
                friendsTab.setText(Utils.FeedType.FRIENDS_VIDEOS.getTitle());
                tlFeeds.addTab(friendsTab);
            }

            final TabLayout.Tab bonTab = tlFeeds.newTab();
            bonTab.setText(Utils.FeedType.BON_VIDEOS.getTitle());
            tlFeeds.addTab(bonTab);

            // Links tab selection to the pager so that switching tabs changes the page and swiping
            // changes the selected tab.
            tlFeeds.setupWithViewPager(vpVideoFeeds);
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ButterKnife.reset(this);
    }
}
