package com.ralvavik.android.fragments;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.home;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.laidOut;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.openFromDrawer;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.pick;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's lists of recently viewed feeds and of favorite feeds; a row opens the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true},"
                + " \"recent_feeds\": [{\"owner_userid\": 7}, {\"owner_userid\": 8, \"path\": \"space\"}], \"favorite_feeds\": [{\"owner_userid\": 8, \"path\": \"space\"}]},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}},"
                + "{\"userid\": 8, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 80, \"name\": \"Sally Ride\", \"username\": \"sally\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Space news\", \"path\": \"space\", \"list_id\": 81, \"members\": [7]}]}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    @Test
    public void recentlyViewedFeedsAreListedAndOpen() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Recently viewed feeds");
        FeedListFragment list = (FeedListFragment) activity.currentFragment;
        Backend.await(() -> list.adapter.getItemCount() == 2);
        View user = laidOut(list.rvFeeds).getChildAt(0);
        assertEquals("Grace Hopper", text(user));
        assertEquals("Space newsby Sally Ride", text(list.rvFeeds.getChildAt(1)));
        user.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedLinksForUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getLongExtra("userid", 0));
    }

    @Test
    public void favoriteFeedsAreListedAndOpen() throws Exception {
        NavDrawerActivity activity = home();
        Backend.await(() -> HomeScreenManager.requireInstance().feeds.size() == 1);
        pick(activity, "Favorite feeds");
        FeedListFragment list = (FeedListFragment) activity.currentFragment;
        View feed = laidOut(list.rvFeeds).getChildAt(0);
        assertEquals("Space newsby Sally Ride", text(feed));
        feed.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomFeedsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getLongExtra("userid", 0));
    }
}
