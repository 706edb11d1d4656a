package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.SwipingHomeFragment;
import com.ralvavik.android.models.HomeScreen;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home starts for a signed-in user and rebuilds from the account data it fetches; log out (the drawer, or home without a user id). */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerActivityTest {
    private BackendServer backend;
    private String token;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"config\": {}, \"users\": ["
                + "{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": false, \"emailAddress\": \"ada@example.com\"},"
                + " \"favorite_feeds\": [{\"owner_userid\": 7}], \"subscriptions\": [{\"owner_userid\": 7}],"
                + " \"feedalerts\": [{\"owner_userid\": 7, \"type\": 3}], \"newsletters\": [{\"id\": 11, \"name\": \"Weekly picks\"}]},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}}]}");
        token = backend.issueToken(5);
        User.setUserToken(token);
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The labels of the drawer's rows as they are drawn. */
    private static List<String> drawer(NavDrawerActivity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = activity.drawerList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(text(adapter.getView(i, null, activity.drawerList)));
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    private static List<String> pages(NavDrawerActivity activity) {
        List<String> titles = new ArrayList<>();
        for (HomeScreen screen : ((SwipingHomeFragment) activity.currentFragment).screens) titles.add(screen.getTitle());
        return titles;
    }

    private NavDrawerActivity home() throws InterruptedException {
        NavDrawerActivity activity = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        Backend.await(() -> drawer(activity).contains("Grace Hopper") && PreferencesManager.getInstance().appPrefs.contains("AccountContainer")
                && NewsletterLoader.getInstance(activity).hasRefreshTimestamp()
                && FeedSettingsManager.getInstance(activity).prefs.contains("SUBSCRIPTIONS")
                && FeedSettingsManager.getInstance(activity).prefs.contains("FEED_ALERTS")
                && PreferencesManager.getInstance().appPrefs.contains("feeds_with_push_enabled"));
        return activity;
    }

    @Test
    public void homeRebuildsFromTheAccountDataItFetches() throws Exception {
        NavDrawerActivity activity = home();
        // the favorite feed gets its home page (before Discover) and its drawer row
        List<String> pages = pages(activity);
        assertEquals("Grace Hopper", pages.get(pages.size() - 2));
        assertTrue(drawer(activity).containsAll(List.of("Newsletters", "News from friends", "Grace Hopper", "Log out")));
        // the account, alerts, subscriptions and newsletters are kept for the other screens
        assertFalse(User.hasFofFeed());
        assertEquals(Collections.singleton("@grace"), PreferencesManager.getInstance().appPrefs.getStringSet("feeds_with_push_enabled", null));
        assertTrue(FeedSettingsManager.getInstance(activity).hasFeedAlert("@grace"));
        assertEquals(1, FeedSettingsManager.getInstance(activity).getSubscriptions2().size());
        assertEquals("Weekly picks", NewsletterLoader.getInstance(activity).readCachedNewsletters().get(0).getName());
    }

    @Test
    public void aSignedInMembersServerSettingsAreFetchedAndShowInTheDrawer() throws Exception {
        backend.stop();
        backend = Backend.start("{\"users\": [{\"userid\": 6, \"account\": {}, \"settings\": [{\"name\": \"disable_sharing\", \"value\": \"no\"}]}]}");
        User.setUserToken(backend.issueToken(6));
        User.setUserId(6);
        assertFalse(User.isPublicFeed());
        ActivityController<NavDrawerActivity> controller = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup();
        Backend.await(User::isPublicFeed);
        // the settings screen's switches read them too
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("public_feed", false));
        // the drawer is rebuilt when home comes back
        controller.pause().resume();
        assertTrue(drawer(controller.get()).containsAll(List.of("Messages", "Add subscribers")));
    }

    @Test
    public void aTokenWithoutAUserIdIsLoggedOutAtHomeStart() {
        User.setUserId(0);
        NavDrawerActivity activity = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(User.getUserToken());
    }

    @Test
    public void logOutEndsTheSessionClearsEveryStoreAndOpensLogin() throws Exception {
        NavDrawerActivity activity = home();
        int logOut = drawer(activity).indexOf("Log out");
        activity.drawerList.performItemClick(null, logOut, logOut);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Backend.await(() -> !backend.data().getAsJsonObject("sessions").has(token));
        assertNull(User.getUserToken());
        assertEquals(0, User.getUserId());
        assertTrue(FeedSettingsManager.getInstance(activity).prefs.getAll().isEmpty());
        assertFalse(NewsletterLoader.getInstance(activity).hasRefreshTimestamp());
        assertTrue(HomeScreenManager.getInstance().feeds.isEmpty());
        assertTrue(ConfigHelper.getInstance().prefs.getAll().isEmpty());
        assertTrue(RalvavikApp.instance.getSharedPreferences("beta.settings", 0).getAll().isEmpty());
    }
}
