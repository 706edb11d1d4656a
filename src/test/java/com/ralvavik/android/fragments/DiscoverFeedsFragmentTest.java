package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.models.CustomFeed;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Discover feeds from the drawer; the Discover star favorites a feed. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedsFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true, \"emailAddress\": \"ada@example.com\"}, \"read\": [1]},"
                + "{\"userid\": 7, \"featured\": true, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Ships\", \"path\": \"ships\", \"list_id\": 71, \"members\": [7]}]}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"Launch day\", \"url\": \"http://news.example/launch\"}],"
                + " \"shares\": [{\"storyUrlId\": 1, \"userid\": 7, \"statusId\": \"s1\", \"dateCreated\": \"2026-12-01T10:00:00Z\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** How many entries the signed-in user's list holds on the server. */
    private int count(String list) {
        JsonObject me = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        return me.has(list) ? me.getAsJsonArray(list).size() : 0;
    }

    /** Home for the signed-in user, once the account it fetches has come. */
    public static NavDrawerActivity home() throws InterruptedException {
        NavDrawerActivity activity = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        Backend.await(() -> PreferencesManager.getInstance().appPrefs.contains("AccountContainer"));
        return activity;
    }

    /** Taps the drawer row with this label. */
    public static NavDrawerActivity pick(NavDrawerActivity activity, String row) {
        ListAdapter rows = activity.drawerList.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text(rows.getView(i, null, activity.drawerList)).equals(row)) {
                activity.drawerList.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return activity;
            }
        }
        throw new AssertionError("no drawer row " + row);
    }

    public static NavDrawerActivity openFromDrawer(String row) throws InterruptedException {
        return pick(home(), row);
    }

    /** The list laid out on a screen, so that its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    @Test
    public void discoverShowsSuggestedFeedsAndTheStarFavoritesOne() throws Exception {
        NavDrawerActivity activity = openFromDrawer("Discover");
        SwipingHomeFragment home = (SwipingHomeFragment) activity.currentFragment;
        DiscoverFeedsFragment discover = (DiscoverFeedsFragment) home.screens.get(home.vpScreens.getCurrentItem()).getFragment();
        Backend.await(() -> discover.adapter.feeds.size() == 2);
        View card = laidOut(discover.rvDiscoverFeeds).getChildAt(0);
        assertEquals("Grace Hopper", ((TextView) card.findViewById(R.id.tvFeedName)).getText().toString());
        card.findViewById(R.id.btnMore).performClick();
        assertEquals(SharedLinksForUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a custom feed's card shows its owner and its latest story (read already), and opens the custom feed
        View custom = discover.rvDiscoverFeeds.getChildAt(1);
        assertEquals("by Grace Hopper", ((TextView) custom.findViewById(R.id.tvFeedSubheader)).getText().toString());
        TextView story = custom.findViewById(R.id.tvTitle1);
        assertEquals("Launch day", story.getText().toString());
        assertEquals(activity.getColor(R.color.text_color_read), story.getCurrentTextColor());
        custom.findViewById(R.id.rlFeedHeader).performClick();
        Intent ships = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomFeedsActivity.class.getName(), ships.getComponent().getClassName());
        assertEquals("Ships", ((CustomFeed) ships.getParcelableExtra("customFeed")).getFeedName());
        card.findViewById(R.id.btnFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> HomeScreenManager.requireInstance().feeds.size() == 1);
        // the dialog's switches start on: the feed is also subscribed to and alerts are on
        Backend.await(() -> count("subscriptions") == 1 && count("feedalerts") == 1);
        assertEquals(1, count("favorite_feeds"));
        assertTrue(discover.adapter.feeds.get(0).isFavorited());
        // home rebuilds its pages around the new favorite: Discover comes back from its cache, and the
        // star of a favorite asks to remove it
        DiscoverFeedsFragment again = (DiscoverFeedsFragment) home.screens.get(home.vpScreens.getCurrentItem()).getFragment();
        Backend.await(() -> again.adapter != null && again.adapter.feeds.size() == 2);
        assertTrue(again.adapter.feeds.get(0).isFavorited());
        laidOut(again.rvDiscoverFeeds).getChildAt(0).findViewById(R.id.btnFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> HomeScreenManager.requireInstance().feeds.isEmpty() && !again.cacheStore.cachedFeeds.get(0).isFavorited());
        assertEquals(0, count("favorite_feeds"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfFeeds() throws Exception {
        backend.stop();
        StringBuilder users = new StringBuilder("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true}}");
        for (int i = 10; i < 21; i++)
            users.append(", {\"userid\": ").append(i).append(", \"featured\": true, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": ")
                    .append(i).append(", \"name\": \"Reader ").append(i).append("\", \"username\": \"r").append(i).append("\"}]}}");
        backend = Backend.start(users + "]}");
        User.setUserToken(backend.issueToken(5));
        NavDrawerActivity activity = openFromDrawer("Discover");
        SwipingHomeFragment home = (SwipingHomeFragment) activity.currentFragment;
        DiscoverFeedsFragment discover = (DiscoverFeedsFragment) home.screens.get(home.vpScreens.getCurrentItem()).getFragment();
        Backend.await(() -> discover.adapter.feeds.size() == 10);
        laidOut(discover.rvDiscoverFeeds).scrollBy(0, 10000);
        Backend.await(() -> discover.adapter.feeds.size() == 11);
        assertEquals("Reader 20", discover.adapter.feeds.get(10).getName());
        assertEquals(11, discover.cacheStore.cachedFeeds.size());
    }
}
