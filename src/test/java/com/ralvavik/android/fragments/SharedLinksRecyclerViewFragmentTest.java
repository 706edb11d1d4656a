package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.android.material.tabs.TabLayout;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.services.FeedLoaderService;
import com.ralvavik.android.services.StoryLoaderService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The friends feed (load, paging, refresh), friends-of-friends and Best of, a favorite feed's home page, filters. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksRecyclerViewFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private final List<String> loads = new ArrayList<>();

    /** User 5 follows 7 (Grace) and 8; 7 follows 9, 8 follows 7; each user with shares shares its stories. */
    private void signedIn(boolean fof, String favorites, String stories, String shares) throws Exception {
        backend = Backend.start("{\"users\": ["
                + "{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": " + fof + "}, \"friends\": [7, 8], \"favorite_feeds\": " + favorites + "},"
                + "{\"userid\": 7, \"friends\": [9], \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}},"
                + "{\"userid\": 8, \"friends\": [7], \"account\": {}}, {\"userid\": 9, \"account\": {}}],"
                + " \"stories\": " + stories + ", \"shares\": " + shares + "}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        User.setSharedLinksUrl("/v1.0/users/5/sharedlinks");
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_UserHasFeed", true).putBoolean("Ralvavik_UserHasFofFeed", fof).commit();
    }

    private static String story(int id, String title) {
        return "{\"storyUrlId\": " + id + ", \"title\": \"" + title + "\", \"url\": \"https://a.example/" + id + "\"}";
    }

    private static String share(int story, int user, int day) {
        return "{\"storyUrlId\": " + story + ", \"userid\": " + user + ", \"statusId\": \"s" + story + "u" + user
                + "\", \"dateCreated\": \"" + String.format("2026-11-%02d", day) + "T10:00:00Z\"}";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the feed and story loads the app asked for, as Android would, noting the feed requests (type@offset). */
    private void runLoaders() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (name.equals(FeedLoaderService.class.getName())) {
                loads.add(started.getStringExtra("com.ralvavik.android.extra.TYPE") + "@" + started.getIntExtra("com.ralvavik.android.extra.OFFSET", -1));
                Robolectric.buildIntentService(FeedLoaderService.class, started).create().handleIntent();
            } else if (name.equals(StoryLoaderService.class.getName()))
                Robolectric.buildIntentService(StoryLoaderService.class, started).create().handleIntent();
        }
    }

    private static List<String> titles(SharedLinksRecyclerViewFragment fragment) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.sharedLinks.size(); i++) out.add(fragment.adapter.getSharedLink(i).getStory().getTitle());
        return out;
    }

    private ActivityController<NavDrawerActivity> home;

    /** The feed on a home page as the pager holds it now (the screens are rebuilt when the account comes back). */
    private SharedLinksRecyclerViewFragment feed(int page) {
        return (SharedLinksRecyclerViewFragment) ((SwipingHomeFragment) home.get().currentFragment).screens.get(page).getFragment();
    }

    /** Home, swiped to the page, with the page's feed loaded; a returning user whose account flags are kept. */
    private SharedLinksRecyclerViewFragment page(int page, int links) throws Exception {
        if (home == null) home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(() -> { runLoaders(); ((SwipingHomeFragment) home.get().currentFragment).vpScreens.setCurrentItem(page);
            return feed(page).adapter != null && feed(page).adapter.sharedLinks.size() >= links; });
        return feed(page);
    }

    @Test
    public void theFriendsFeedPagesOnScrollAndReloadsOnlyWhenStaleOrPulled() throws Exception {
        StringBuilder stories = new StringBuilder(), shares = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            stories.append(i > 1 ? "," : "").append(story(i, "Story " + i));
            shares.append(i > 1 ? "," : "").append(share(i, i % 2 == 0 ? 7 : 8, i));
        }
        signedIn(false, "[]", "[" + stories + "]", "[" + shares + "]");
        page(1, 10);
        RecyclerView cards = feed(1).rvSharedLinks;
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 2000);
        assertEquals("Story 25", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());
        // scrolling to the end asks for the next pages and appends them
        Backend.await(() -> { feed(1).rvSharedLinks.scrollToPosition(feed(1).adapter.getItemCount() - 1); runLoaders(); return feed(1).adapter.sharedLinks.size() == 25; });
        assertEquals("Story 1", titles(feed(1)).get(24));
        assertTrue(loads.contains("FRIENDS@20"));
        // coming back within the refresh window shows the cached page without asking the server
        loads.clear();
        home.pause().resume();
        runLoaders();
        assertEquals(List.of(), loads);
        // pulling to refresh asks again from the first page
        feed(1).refreshFeed();
        runLoaders();
        assertEquals("FRIENDS@0", loads.get(0));
    }

    @Test
    public void friendsOfFriendsAndBestOfShowTheirOwnStories() throws Exception {
        signedIn(true, "[]", "[" + story(1, "From a friend") + "," + story(2, "From a friend of a friend") + "," + story(3, "Shared by two") + "]",
                "[" + share(1, 7, 1) + "," + share(2, 9, 2) + "," + share(3, 7, 3) + "," + share(3, 8, 3) + "]");
        assertEquals(List.of("From a friend of a friend"), titles(page(2, 1)));
        // Best of puts the story most people shared first
        assertEquals("Shared by two", titles(page(3, 3)).get(0));
    }

    @Test
    public void aFeedWhoseLoadFailsIsTheOnlyOneThatSaysSo() throws Exception {
        signedIn(true, "[]", "[" + story(1, "From a friend") + "]", "[" + share(1, 7, 1) + "]");
        page(1, 1);
        backend.stop();
        loads.clear();
        ((SwipingHomeFragment) home.get().currentFragment).vpScreens.setCurrentItem(3);
        Backend.await(() -> { runLoaders(); return !loads.isEmpty(); });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // one dialog for each load that failed, none from the feeds that loaded
        int failed = 0;
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs())
            if (app.getString(R.string.offline_connection).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) failed++;
        assertEquals(loads.size(), failed);
        assertEquals(List.of("From a friend"), titles(feed(1)));
    }

    @Test
    public void aFavoriteFeedGetsAHomePageWithItsOwnersFeed() throws Exception {
        signedIn(false, "[{\"owner_userid\": 7}]", "[" + story(1, "Grace reads") + "," + story(2, "Mine") + "]", "[" + share(1, 9, 1) + "," + share(2, 8, 2) + "]");
        home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(() -> ((SwipingHomeFragment) home.get().currentFragment).screens.size() == 6);
        assertEquals(List.of("Grace reads"), titles(page(4, 1)));
        assertEquals("Grace Hopper", home.get().tvTitle.getText().toString());
    }

    @Test
    public void eachFavoriteUserFeedKeepsItsOwnStories() throws Exception {
        signedIn(false, "[{\"owner_userid\": 7}, {\"owner_userid\": 8}]", "[" + story(1, "Grace reads") + "," + story(2, "Member 8 reads") + "]",
                "[" + share(1, 9, 1) + "," + share(2, 7, 2) + "]");
        home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(() -> ((SwipingHomeFragment) home.get().currentFragment).screens.size() == 7);
        page(4, 1);
        page(5, 1);
        assertEquals(List.of("Grace reads"), titles(feed(4)));
        assertEquals(List.of("Member 8 reads"), titles(feed(5)));
        // coming back within the refresh window each page shows its own cached stories again
        home.pause().resume();
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("Grace reads"), titles(feed(4)));
        assertEquals(List.of("Member 8 reads"), titles(feed(5)));
    }

    @Test
    public void aFilterChosenFromTheToolbarReloadsTheFeedAndNamesItself() throws Exception {
        User.setMaxFriendCount(2);
        signedIn(false, "[]", "[" + story(1, "One friend") + "," + story(2, "Two friends") + "]",
                "[" + share(1, 7, 1) + "," + share(2, 7, 2) + "," + share(2, 8, 2) + "]");
        SharedLinksRecyclerViewFragment friends = page(1, 2);
        MenuItem item = home.get().toolbar.getMenu().findItem(R.id.action_filter);
        assertTrue(item.isVisible());
        // the page opens undimmed, the card and its overlay hidden until the filter item is tapped
        assertFalse(friends.filtersHelper.isVisible());
        assertEquals(android.view.View.INVISIBLE, friends.filtersHelper.overlay.getVisibility());
        shadowOf(home.get()).clickMenuItem(R.id.action_filter);
        assertTrue(friends.filtersHelper.isVisible());
        assertEquals(android.view.View.VISIBLE, friends.filtersHelper.overlay.getVisibility());
        TabLayout tabs = friends.getView().findViewById(R.id.tlSorts);
        tabs.getTabAt(1).select();
        RecyclerView rows = friends.getView().findViewById(R.id.rvFilters);
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 1000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Backend.await(() -> { runLoaders(); return friends.adapter.sharedLinks.size() == 1; });
        assertEquals(List.of("Two friends"), titles(friends));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2+ friends", home.get().toolbar.getMenu().findItem(R.id.action_filter).getTitle().toString());
    }
}
