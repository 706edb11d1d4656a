package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.fragments.UserListFragment;
import com.ralvavik.android.services.FeedLoaderService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's row in "Friends' feeds" opens that user's feed: its header and the stories of the people they follow. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksForUserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    static void tapDrawerRow(NavDrawerActivity activity, String label) {
        ListAdapter rows = activity.drawerList.getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (text(rows.getView(i, null, activity.drawerList)).equals(label)) activity.drawerList.performItemClick(null, i, i);
    }

    /** Runs the feed loads the app asked for, as Android would. */
    static void runFeedLoader(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            if (started.getComponent().getClassName().equals(FeedLoaderService.class.getName()))
                Robolectric.buildIntentService(FeedLoaderService.class, started).create().handleIntent();
    }

    @Test
    public void aFriendsRowOpensTheirFeed() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true}, \"friends\": [7]},"
                + "{\"userid\": 7, \"friends\": [9], \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\", \"description\": \"Admiral\"}]}},"
                + "{\"userid\": 9, \"account\": {}}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"Grace follows this\"}],"
                + " \"shares\": [{\"storyUrlId\": 1, \"userid\": 9, \"statusId\": \"a\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        tapDrawerRow(home, "Friends' feeds");
        Backend.await(() -> home.currentFragment instanceof UserListFragment && ((UserListFragment) home.currentFragment).lvUsers != null && ((UserListFragment) home.currentFragment).lvUsers.getAdapter().getCount() == 1);
        ListView users = ((UserListFragment) home.currentFragment).lvUsers;
        View row = users.getAdapter().getView(0, null, users);
        row.findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SharedLinksForUserActivity.class.getName(), next.getComponent().getClassName());

        SharedLinksForUserActivity feed = Robolectric.buildActivity(SharedLinksForUserActivity.class, next).setup().get();
        TextView name = feed.findViewById(R.id.tvFeedName);
        Backend.await(() -> { runFeedLoader(app); return "Grace Hopper".equals(name.getText().toString())
                && feed.feedFragment.adapter != null && feed.feedFragment.adapter.sharedLinks.size() == 1; });
        assertEquals("Grace follows this", feed.feedFragment.adapter.getSharedLink(0).getStory().getTitle());
        assertEquals("Admiral", ((TextView) feed.findViewById(R.id.tvDescription)).getText().toString());
    }
}
