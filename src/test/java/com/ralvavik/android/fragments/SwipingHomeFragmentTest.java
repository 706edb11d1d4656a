package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer rows and swipes move the home pager, the title follows the page, back returns to page 1 before leaving. */
@RunWith(RobolectricTestRunner.class)
public class SwipingHomeFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    private static int row(NavDrawerActivity activity, String label) {
        ListAdapter rows = activity.drawerList.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) if (text(rows.getView(i, null, activity.drawerList)).equals(label)) return i;
        return -1;
    }

    @Test
    public void drawerRowsAndSwipesMoveThePagerAndBackReturnsToFriends() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": false}, \"favorite_feeds\": [{\"owner_userid\": 7}]},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_UserHasFeed", true).putBoolean("Ralvavik_UserHasFofFeed", false).commit();
        NavDrawerActivity activity = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        SwipingHomeFragment home = (SwipingHomeFragment) activity.currentFragment;
        Backend.await(() -> row(activity, "Grace Hopper") > 0 && home.screens.size() == 6);
        assertEquals(1, home.vpScreens.getCurrentItem());

        // the favorite's drawer row scrolls to its page once the drawer has closed
        int grace = row(activity, "Grace Hopper");
        activity.drawerList.performItemClick(null, grace, grace);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(grace - 1, home.vpScreens.getCurrentItem());
        assertEquals("Grace Hopper", activity.tvTitle.getText().toString());

        // a swipe to the first page names it and checks its drawer row
        home.vpScreens.setCurrentItem(0);
        assertEquals("Newsletters", activity.tvTitle.getText().toString());
        assertEquals(row(activity, "Newsletters"), activity.drawerList.getCheckedItemPosition());

        // from another screen a page's drawer row opens a new home at that page
        int missed = row(activity, "You may have missed");
        activity.drawerList.performItemClick(null, missed, missed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof SharedLinksFragment);
        int bestOf = row(activity, "Best of Ralvavik");
        activity.drawerList.performItemClick(null, bestOf, bestOf);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SwipingHomeFragment newHome = (SwipingHomeFragment) activity.currentFragment;
        assertEquals(bestOf - 1, newHome.vpScreens.getCurrentItem());
        assertEquals("Best of Ralvavik", activity.tvTitle.getText().toString());

        // back goes to the friends page first, then leaves
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, newHome.vpScreens.getCurrentItem());
        assertEquals("News from your friends", activity.tvTitle.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
