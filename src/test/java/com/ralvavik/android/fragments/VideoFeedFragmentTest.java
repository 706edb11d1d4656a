package com.ralvavik.android.fragments;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.laidOut;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.android.exoplayer2.Player;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.services.FeedLoaderService;
import com.ralvavik.android.services.StoryLoaderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Videos page, its tabs, and a video card that opens the player on the video's address. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true}, \"friends\": [7]},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"Launch day\", \"url\": \"http://news.example/launch\", \"video_uri\": \"http://video.example/launch.mp4\", \"video_uri_type\": \"file\"},"
                + "{\"storyUrlId\": 2, \"title\": \"A tweet\", \"url\": \"http://news.example/tweet\", \"video_uri\": \"http://video.example/embed\", \"video_uri_type\": \"iframe\"}],"
                + " \"shares\": [{\"storyUrlId\": 1, \"userid\": 7, \"statusId\": \"s1\", \"dateCreated\": \"2026-12-01T10:00:00Z\"},"
                + "{\"storyUrlId\": 2, \"userid\": 7, \"statusId\": \"s2\", \"dateCreated\": \"2026-12-02T10:00:00Z\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    /** Runs the feed and story loads the app asked for, as Android would, until the tab shows its cards. */
    private static boolean loaded(SharedLinksRecyclerViewFragment tab) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (name.equals(FeedLoaderService.class.getName()))
                Robolectric.buildIntentService(FeedLoaderService.class, started).create().handleIntent();
            else if (name.equals(StoryLoaderService.class.getName()))
                Robolectric.buildIntentService(StoryLoaderService.class, started).create().handleIntent();
        }
        return tab.adapter != null && tab.adapter.sharedLinks.size() == 2;
    }

    /** Taps the video of the tab's card that shows this title, and returns the player it opens. */
    private static VideoPlayerDialogFragment play(NavDrawerActivity activity, SharedLinksRecyclerViewFragment tab, String title) throws InterruptedException {
        Backend.await(() -> loaded(tab));
        laidOut(tab.rvSharedLinks);
        for (int i = 0; i < tab.rvSharedLinks.getChildCount(); i++) {
            View card = tab.rvSharedLinks.getChildAt(i);
            if (DiscoverFeedsFragmentTest.text(card).contains(title)) card.findViewById(R.id.rlVideo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayerDialogFragment player = null;
        for (Fragment shown : activity.getSupportFragmentManager().getFragments())
            if (shown instanceof VideoPlayerDialogFragment) player = (VideoPlayerDialogFragment) shown;
        return player;
    }

    @Test
    public void aFriendsVideoPlaysInThePlayerAndAnEmbedInTheWebView() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Videos");
        SwipingHomeFragment home = (SwipingHomeFragment) activity.currentFragment;
        VideoFeedFragment videos = (VideoFeedFragment) home.screens.get(home.vpScreens.getCurrentItem()).getFragment();
        assertEquals(2, videos.tlFeeds.getTabCount());
        assertEquals("Videos from your friends", videos.tlFeeds.getTabAt(0).getText().toString());
        SharedLinksRecyclerViewFragment friends = (SharedLinksRecyclerViewFragment) videos.pagerAdapter.getItem(0);
        VideoPlayerDialogFragment file = play(activity, friends, "Launch day");
        Player player = file.sepvVideo.getPlayer();
        assertEquals("http://video.example/launch.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        VideoPlayerDialogFragment embed = play(activity, friends, "A tweet");
        assertEquals("http://video.example/embed", shadowOf(embed.wvVideo).getLastLoadedUrl());
    }
}
