package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import backend.BackendServer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.adapters.SharedLinksRecyclerViewAdapter;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.fragments.SwipingHomeFragment;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.services.FeedLoaderService;
import com.ralvavik.android.services.StoryService;
import com.ralvavik.android.services.StoryLoaderService;
import com.ralvavik.android.services.UpdateReadStoryService;
import com.ralvavik.android.ui.FlipAnimation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Open a story (marked read; web and text views), web/text flip, a deep-linked story, the story long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class StoryWebViewActivityTest {
    /** Ada (5) follows Grace (7, Twitter) and Linus (8, Facebook); both shared story 11, Grace also story 12. */
    public static final String DATA = "{\"users\": ["
            + "{\"userid\": 5, \"friends\": [7, 8], \"account\": {\"has_feed\": true, \"external_users\": [{\"type\": 1, \"typeName\": \"Twitter\", \"externalUserid\": 50, \"name\": \"Ada\", \"username\": \"ada\"}, {\"type\": 2, \"typeName\": \"Facebook\", \"externalUserid\": 51, \"name\": \"Ada\", \"username\": \"ada.fb\"}]}},"
            + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"typeName\": \"Twitter\", \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}},"
            + "{\"userid\": 8, \"account\": {\"external_users\": [{\"type\": 2, \"typeName\": \"Facebook\", \"externalUserid\": 80, \"name\": \"Linus\", \"username\": \"linus\"}]}}],"
            + " \"stories\": [{\"storyUrlId\": 11, \"title\": \"Rivers rise\", \"url\": \"https://news.example/rivers\", \"amp_url\": \"https://news.example/amp/rivers\","
            + " \"storyResources\": [{\"text\": \"Flood maps\", \"resourceUrl\": \"https://maps.example/floods\", \"type\": 1}]},"
            + " {\"storyUrlId\": 12, \"title\": \"Bridges open\", \"url\": \"https://news.example/bridges\"}],"
            + " \"shares\": [{\"storyUrlId\": 11, \"userid\": 7, \"statusId\": \"t1\", \"text\": \"Read this\", \"dateCreated\": \"2026-12-01T10:00:00Z\"},"
            + " {\"storyUrlId\": 11, \"userid\": 8, \"statusId\": \"f1\", \"text\": \"Worth it\", \"dateCreated\": \"2026-12-01T11:00:00Z\"},"
            + " {\"storyUrlId\": 12, \"userid\": 7, \"statusId\": \"t2\", \"text\": \"And this\", \"dateCreated\": \"2026-12-02T10:00:00Z\"}]";
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start(DATA + "}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The story as the backend serves it (GET /v1.0/sharedlinks/{id}). */
    public static SharedLink link(BackendServer backend, long id) throws Exception {
        String json = new String(new URL(backend.url() + "/v1.0/sharedlinks/" + id).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("results").getAsJsonArray("sharedlinks").get(0), SharedLink.class);
    }

    /** Opens the story view as a tapped card does. */
    public static StoryWebViewActivity open(SharedLink link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryWebViewActivity.class).putExtra("sharedLink", link);
        return Robolectric.buildActivity(StoryWebViewActivity.class, intent).setup().get();
    }

    /** The social sheet's first row whose item matches, drawn (waits for it to be listed). */
    public static View row(StoryWebViewActivity story, Predicate<Object> which) throws InterruptedException {
        ListView sheet = story.findViewById(R.id.lvSocialSheet);
        int[] at = {-1};
        Backend.await(() -> {
            ListAdapter adapter = sheet.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (which.test(adapter.getItem(i))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return sheet.getAdapter().getView(at[0], null, sheet);
    }

    private static View suggested(StoryWebViewActivity story, long storyId) throws InterruptedException {
        return row(story, o -> o instanceof SharedLink && ((SharedLink) o).getStoryUrlId() == storyId);
    }

    private boolean read(long storyId) {
        return backend.data().getAsJsonArray("users").get(0).getAsJsonObject().has("read")
                && backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("read").contains(new JsonPrimitive(storyId));
    }

    private void runReadService() {
        Intent read;
        do read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!UpdateReadStoryService.class.getName().equals(read.getComponent().getClassName()));
        Robolectric.buildIntentService(UpdateReadStoryService.class, read).create().handleIntent();
    }

    /** Runs the feed and story loads home asked for, as Android would. */
    private static void runLoaders() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(FeedLoaderService.class.getName()))
                Robolectric.buildIntentService(FeedLoaderService.class, started).create().handleIntent();
            else if (started.getComponent().getClassName().equals(StoryLoaderService.class.getName()))
                Robolectric.buildIntentService(StoryLoaderService.class, started).create().handleIntent();
        }
    }

    @Test
    public void aStoryTappedAtHomeIsMarkedReadAndOpensInTheWebAndTextViews() throws Exception {
        User.setSharedLinksUrl("/v1.0/users/5/sharedlinks");
        PreferencesManager.getInstance().appPrefs.edit().putBoolean("Ralvavik_UserHasFeed", true).commit();
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        SharedLinksRecyclerViewFragment[] friends = {null};
        Backend.await(() -> {
            runLoaders();
            friends[0] = (SharedLinksRecyclerViewFragment) ((SwipingHomeFragment) home.currentFragment).screens.get(1).getFragment();
            return friends[0].adapter != null && friends[0].adapter.sharedLinks.size() == 2;
        });
        SharedLinksRecyclerViewAdapter cards = friends[0].adapter;
        int position = cards.feed != null ? 1 : 0;
        while (cards.getSharedLink(position - (cards.feed != null ? 1 : 0)).getStoryUrlId() != 11) position++;
        SharedLinksRecyclerViewAdapter.SharedLinkViewHolder card = (SharedLinksRecyclerViewAdapter.SharedLinkViewHolder)
                cards.onCreateViewHolder(friends[0].rvSharedLinks, cards.getItemViewType(position));
        cards.onBindViewHolder(card, position);
        card.cardView.performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryWebViewActivity.class.getName(), open.getComponent().getClassName());
        runReadService();
        Backend.await(() -> read(11));
        // the feed's cached card is marked read too
        SharedPreferences cache = StoryService.getPreferences(home, Utils.FeedType.FRIENDS.name(), friends[0].userFeedType, friends[0].feedUrl);
        Backend.await(() -> StoryService.loadSharedLink(cache, 11L).getClicked());
        StoryWebViewActivity story = Robolectric.buildActivity(StoryWebViewActivity.class, open).setup().get();
        assertEquals("Rivers rise", String.valueOf(story.getTitle()));
        assertEquals("https://news.example/amp/rivers", shadowOf(story.webFragment.webView).getLastLoadedUrl());
        assertEquals("https://app.example/storytext?url=" + Uri.encode("https://news.example/rivers"), shadowOf(story.textFragment.webView).getLastLoadedUrl());
        assertTrue(shadowOf(story.textFragment.webView).getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }

    @Test
    public void withTheStoryBrowserSettingATappedStoryOpensInTheBrowser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_story_browser), true).commit();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/bridges")), browser);
        StoryWebViewActivity story = open(link(backend, 11));
        suggested(story, 12).performClick();
        Intent next = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://news.example/bridges", next.getDataString());
    }

    @Test
    public void theTextActionFlipsToTheTextViewAndRenamesItselfWeb() throws Exception {
        StoryWebViewActivity story = open(link(backend, 11));
        assertTrue(shadowOf(story).clickMenuItem(R.id.action_text));
        assertTrue(story.showingText);
        assertTrue(story.rlUrlContainer.getAnimation() instanceof FlipAnimation);
        Menu menu = new RoboMenu(story);
        story.onCreateOptionsMenu(menu);
        assertEquals(story.getString(R.string.action_web), String.valueOf(menu.findItem(R.id.action_text).getTitle()));
    }

    @Test
    public void aSharedStoryLinkOpensTheStoryAndMarksItRead() throws Exception {
        // the friends feed of a reader who has been home before
        User.setSharedLinksUrl(backend.url() + "/v1.0/users/5/sharedlinks");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news-app.example/sharedstory/11"));
        StoryWebViewActivity story = Robolectric.buildActivity(StoryWebViewActivity.class, view).setup().get();
        Backend.await(() -> "Rivers rise".equals(String.valueOf(story.getTitle())));
        assertEquals("https://news.example/amp/rivers", shadowOf(story.webFragment.webView).getLastLoadedUrl());
        runReadService();
        Backend.await(() -> read(11));
        // Up leaves a deep-linked story for home in a new task
        shadowOf(story).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(story).getNextStartedActivity();
        assertEquals(NavDrawerActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A browser with custom tabs, as the story menu looks for one. */
    private static void customTabsBrowser() {
        SafeParcelWriter.customTabsPackage = null;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), browser);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "com.android.chrome";
        tabs.serviceInfo.name = "Tabs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome"), tabs);
    }

    private static AlertDialog storyMenu(StoryWebViewActivity story, long storyId) throws InterruptedException {
        View row = suggested(story, storyId);
        new FrameLayout(story).addView(row);
        row.performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void longPressingASuggestedStoryOffersCustomTabsWhichMarksItReadAndOpensIt() throws Exception {
        customTabsBrowser();
        StoryWebViewActivity story = open(link(backend, 11));
        AlertDialog menu = storyMenu(story, 12);
        assertEquals("https://news.example/bridges", String.valueOf(shadowOf(menu).getTitle()));
        // without Pro: custom tabs and add to newsletter only
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        Intent tab = shadowOf(story).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://news.example/bridges", tab.getDataString());
        runReadService();
        Backend.await(() -> read(12));
    }

    @Test
    public void aProReaderReportsAStoryFromItsLongPressMenu() throws Exception {
        PreferencesManager.getInstance().appPrefs.edit().putInt("Ralvavik_Account_Type", 50).commit();
        customTabsBrowser();
        StoryWebViewActivity story = open(link(backend, 11));
        shadowOf(storyMenu(story, 12)).clickOnItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> story.getString(R.string.toast_generic_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = backend.data().getAsJsonArray("problemreports").get(0).getAsJsonObject();
        assertEquals("https://news.example/bridges", report.get("url").getAsString());
        assertEquals(story.getResources().getStringArray(R.array.report_problem_types)[0], report.get("category").getAsString());
    }

    @Test
    public void aSharedStoryLinkOpenedOfflineOffersARetryAndGoesHomeWhenCancelled() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news-app.example/sharedstory/11"));
        StoryWebViewActivity story = Robolectric.buildActivity(StoryWebViewActivity.class, view).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavDrawerActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        assertEquals(story.getString(R.string.toast_error_loading_story), ShadowToast.getTextOfLatestToast());
    }
}
