package com.ralvavik.android.fragments;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.home;
import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SearchActivity;
import com.ralvavik.android.app.User;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/** Search from home's toolbar; feed and story sections, "More" paging, and opening a result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchFragmentTest.DeviceSearchManager.class)
public class SearchFragmentTest {
    /** The host's search service answers no list of global searchables; a device with none answers an empty one. */
    @Implements(SearchManager.class)
    public static class DeviceSearchManager extends ShadowSearchManager {
        @Implementation
        protected List<SearchableInfo> getSearchablesInGlobalSearch() {
            return new ArrayList<>();
        }
    }

    private BackendServer backend;
    private SearchActivity screen;
    private SearchFragment search;

    @Before
    public void openSearchFromHome() throws Exception {
        StringBuilder stories = new StringBuilder();
        StringBuilder shares = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            stories.append(i > 1 ? "," : "").append("{\"storyUrlId\": ").append(i).append(", \"title\": \"Orbit report ").append(i)
                    .append("\", \"url\": \"http://news.example/orbit/").append(i).append("\"}");
            shares.append(i > 1 ? "," : "").append("{\"storyUrlId\": ").append(i).append(", \"userid\": 8, \"statusId\": \"s").append(i)
                    .append("\", \"dateCreated\": \"2026-12-").append(10 + i).append("T10:00:00Z\"}");
        }
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true}, \"friends\": [8]},"
                + "{\"userid\": 8, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 80, \"name\": \"Sally Ride\", \"username\": \"sally\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Orbit watch\", \"path\": \"orbit\", \"list_id\": 81, \"members\": [8]}]}],"
                + " \"stories\": [" + stories + "], \"shares\": [" + shares + "]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        com.ralvavik.android.activities.NavDrawerActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search = (SearchFragment) screen.getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    private View row(int position) {
        ListAdapter rows = search.lvSearchResults.getAdapter();
        return rows.getView(position, null, search.lvSearchResults);
    }

    @Test
    public void aQueryListsFeedsAndStoriesPagesOnAndOpensAFeed() throws Exception {
        search.searchView.setQuery("orbit", true);
        Backend.await(() -> search.lvSearchResults.getAdapter() != null && search.lvSearchResults.getAdapter().getCount() > 0);
        // section "1 feed", the feed, section "12 stories", ten stories and "More Stories"
        assertEquals("1 feed", text(row(0)));
        assertEquals("Orbit watchby Sally Ride", text(row(1)));
        assertEquals("12 stories", text(row(2)));
        assertTrue(text(row(3)).contains("Orbit report 12"));
        assertEquals("More Stories", text(row(13)));
        row(13).performClick();
        Backend.await(() -> search.storyAdapter.getBaseCount() == 12);
        assertTrue(text(row(14)).endsWith("Orbit report 1"));
        assertEquals(15, search.lvSearchResults.getAdapter().getCount());
        row(1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomFeedsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getLongExtra("userid", 0));
    }

    @Test
    public void aSearchTheServerCannotAnswerTakesTheSpinnerAway() throws Exception {
        backend.stop();
        search.searchView.setQuery("orbit", true);
        assertEquals(View.VISIBLE, search.progressBar.getVisibility());
        Backend.await(() -> search.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void aQueryWithoutResultsShowsTheEmptyMessage() throws Exception {
        search.searchView.setQuery("nothing like it", true);
        Backend.await(() -> search.tvEmptyMessage.getVisibility() == View.VISIBLE);
        assertEquals("No results found.", search.tvEmptyMessage.getText().toString());
    }
}
