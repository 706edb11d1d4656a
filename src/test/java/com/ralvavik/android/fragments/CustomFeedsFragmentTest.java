package com.ralvavik.android.fragments;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.laidOut;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.openFromDrawer;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.MainActivity;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.models.CustomFeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Your other feeds" from the drawer, and another owner's "Other Feeds" from their feed header. */
@RunWith(RobolectricTestRunner.class)
public class CustomFeedsFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true,"
                + " \"external_users\": [{\"type\": 1, \"externalUserid\": 50, \"name\": \"Ada Lovelace\", \"username\": \"ada\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Math reads\", \"path\": \"math\", \"list_id\": 51, \"members\": [8]}]},"
                + "{\"userid\": 8, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 80, \"name\": \"Sally Ride\", \"username\": \"sally\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Space news\", \"path\": \"space\", \"list_id\": 81, \"members\": [5, 8]}]}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    /** Taps the list's first row and checks the custom feed it opens. */
    private static void openFirst(CustomFeedsFragment list, String name, String members, long owner) throws InterruptedException {
        Backend.await(() -> list.adapter.getItemCount() == 1);
        View first = laidOut(list.rvCustomFeeds).getChildAt(0);
        assertEquals(name + members, text(first));
        first.performClick();
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(CustomFeedsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(owner, open.getLongExtra("userid", 0));
        assertEquals(name, ((CustomFeed) open.getParcelableExtra("customFeed")).getFeedName());
    }

    @Test
    public void yourOtherFeedsListsTheUsersOwnCustomFeeds() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Your other feeds");
        openFirst((CustomFeedsFragment) activity.currentFragment, "Math reads", "1 member", 5);
    }

    @Test
    public void anotherOwnersOtherFeedsOpenFromTheirFeedHeader() throws Exception {
        HomeScreenManager.getInstance();
        Intent feed = new Intent().putExtra("userid", 8L).putExtra("userFeedType", "USER");
        SharedLinksForUserActivity owner = Robolectric.buildActivity(SharedLinksForUserActivity.class, feed).setup().get();
        FeedHeaderFragment header = owner.headerFragment;
        Backend.await(() -> header.tvOtherFeeds.getVisibility() == View.VISIBLE);
        assertEquals("Sally Ride's Other Feeds", header.tvOtherFeeds.getText().toString());
        header.tvOtherFeeds.performClick();
        Intent other = shadowOf(owner).getNextStartedActivity();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, other).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomFeedsFragment list = null;
        for (Fragment shown : screen.getSupportFragmentManager().getFragments())
            if (shown instanceof CustomFeedsFragment) list = (CustomFeedsFragment) shown;
        openFirst(list, "Space news", "2 members", 8);
    }
}
