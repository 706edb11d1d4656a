package com.ralvavik.android.fragments;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's lists of friends' feeds and of featured feeds; a row opens that person's feed. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true}, \"friends\": [7]},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}},"
                + "{\"userid\": 8, \"featured\": true, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 80, \"name\": \"Sally Ride\", \"username\": \"sally\"}]}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    private static Intent openRow(NavDrawerActivity activity, String name) throws InterruptedException {
        UserListFragment list = (UserListFragment) activity.currentFragment;
        Backend.await(() -> list.lvUsers.getAdapter().getCount() == 1);
        View row = list.lvUsers.getAdapter().getView(0, null, list.lvUsers);
        assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.card_view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void friendsFeedsListsWhoTheUserFollows() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Friends' feeds");
        Intent open = openRow(activity, "Grace Hopper");
        assertEquals(SharedLinksForUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getLongExtra("userid", 0));
    }

    @Test
    public void featuredFeedsListsTheFeaturedPeople() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Featured feeds");
        Intent open = openRow(activity, "Sally Ride");
        assertEquals(SharedLinksForUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getLongExtra("userid", 0));
    }
}
