package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.ralvavik.android.models.CustomFeed;
import org.robolectric.shadows.ShadowAlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.CustomFeedsFragment;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A row of "Your other feeds" opens that custom feed: its name and the stories its members shared. */
@RunWith(RobolectricTestRunner.class)
public class CustomFeedsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aCustomFeedRowOpensTheFeed() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"friends\": [7],"
                + " \"account\": {\"has_feed\": true, \"external_users\": [{\"type\": 1, \"externalUserid\": 50, \"name\": \"Ada\", \"username\": \"ada\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Compilers\", \"path\": \"compilers\", \"list_id\": 3, \"members\": [9]}]},"
                + "{\"userid\": 7, \"account\": {}}, {\"userid\": 9, \"account\": {}}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"By a member\"}, {\"storyUrlId\": 2, \"title\": \"By a friend\"}],"
                + " \"shares\": [{\"storyUrlId\": 1, \"userid\": 9, \"statusId\": \"a\"}, {\"storyUrlId\": 2, \"userid\": 7, \"statusId\": \"b\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        SharedLinksForUserActivityTest.tapDrawerRow(home, "Your other feeds");
        Backend.await(() -> home.currentFragment instanceof CustomFeedsFragment && ((CustomFeedsFragment) home.currentFragment).adapter != null && ((CustomFeedsFragment) home.currentFragment).adapter.getItemCount() == 1);
        RecyclerView rows = ((CustomFeedsFragment) home.currentFragment).rvCustomFeeds;
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomFeedsActivity.class.getName(), next.getComponent().getClassName());

        CustomFeedsActivity feed = Robolectric.buildActivity(CustomFeedsActivity.class, next).setup().get();
        SharedLinksRecyclerViewFragment links = (SharedLinksRecyclerViewFragment) feed.getSupportFragmentManager().findFragmentByTag(SharedLinksRecyclerViewFragment.TAG);
        Backend.await(() -> { SharedLinksForUserActivityTest.runFeedLoader(app); return links.adapter != null && links.adapter.sharedLinks.size() == 1; });
        assertEquals("By a member", links.adapter.getSharedLink(0).getStory().getTitle());
        assertEquals("Compilers", ((TextView) feed.findViewById(R.id.tvFeedName)).getText().toString());
        // "by <owner>" opens the owner's feed
        TextView owner = feed.findViewById(R.id.tvFeedSubheader);
        Backend.await(() -> "by Ada".equals(owner.getText().toString()));
        feed.findViewById(R.id.llFeedSubheaderContainer).performClick();
        Intent ownerFeed = shadowOf(feed).getNextStartedActivity();
        assertEquals(SharedLinksForUserActivity.class.getName(), ownerFeed.getComponent().getClassName());
        assertEquals(5L, ownerFeed.getLongExtra("userid", 0));
    }

    /** Opens member 7's custom feed as a row of a fetched list hands it on. */
    private Intent feedOf7(String name, String path) {
        CustomFeed customFeed = new Gson().fromJson("{\"name\": \"" + name + "\", \"path\": \"" + path + "\", \"ownerUserid\": 7,"
                + " \"api_url\": \"" + backend.url() + "/v1.0/users/7/custom_feeds/" + path + "/sharedlinks\","
                + " \"favorite_url\": \"" + backend.url() + "/v1.0/favoritefeeds/users/7/custom_feeds/" + path + "\"}", CustomFeed.class);
        return new Intent(app, CustomFeedsActivity.class).putExtra("customFeed", (android.os.Parcelable) customFeed).putExtra("userid", 7L);
    }

    @Test
    public void aFeedThatFailsToLoadSaysSoAndShowsTheEmptyView() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}}, {\"userid\": 7, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        // a row of a list fetched before its owner deleted the feed
        CustomFeedsActivity feed = Robolectric.buildActivity(CustomFeedsActivity.class, feedOf7("Gone", "gone")).setup().get();
        SharedLinksRecyclerViewFragment links = (SharedLinksRecyclerViewFragment) feed.getSupportFragmentManager().findFragmentByTag(SharedLinksRecyclerViewFragment.TAG);
        Backend.await(() -> { SharedLinksForUserActivityTest.runFeedLoader(app); return ShadowAlertDialog.getLatestAlertDialog() != null; });
        assertEquals(View.VISIBLE, links.tvEmptyFeed.getVisibility());
        assertEquals(View.INVISIBLE, links.pbSharedLinks.getVisibility());
    }

    @Test
    public void aFeedRecreatedOnRotationStillReloadsWhenAnAccountIsAdded() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}}, {\"userid\": 7, \"account\": {},"
                + " \"custom_feeds\": [{\"name\": \"Compilers\", \"path\": \"compilers\", \"list_id\": 3, \"members\": [9]}]}, {\"userid\": 9, \"account\": {}}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"By a member\"}], \"shares\": [{\"storyUrlId\": 1, \"userid\": 9, \"statusId\": \"a\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        CustomFeedsActivity feed = Robolectric.buildActivity(CustomFeedsActivity.class, feedOf7("Compilers", "compilers")).setup().recreate().get();
        // the insufficient-friends screen reports a linked account: the feed is built again
        feed.onAccountAdded();
        feed.getSupportFragmentManager().executePendingTransactions();
        SharedLinksRecyclerViewFragment links = (SharedLinksRecyclerViewFragment) feed.getSupportFragmentManager().findFragmentByTag(SharedLinksRecyclerViewFragment.TAG);
        Backend.await(() -> { SharedLinksForUserActivityTest.runFeedLoader(app); return links.adapter != null && links.adapter.sharedLinks.size() == 1; });
        assertEquals("By a member", links.adapter.getSharedLink(0).getStory().getTitle());
    }
}
