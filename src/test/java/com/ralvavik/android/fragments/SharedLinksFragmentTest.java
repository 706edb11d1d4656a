package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import backend.BackendServer;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.services.StoryService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** "You may have missed" and "Recently read" from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    private void runStoryService() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            if (started.getComponent().getClassName().equals(StoryService.class.getName()))
                Robolectric.buildIntentService(StoryService.class, started).create().handleIntent();
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    private static void tap(NavDrawerActivity activity, String label) {
        ListAdapter rows = activity.drawerList.getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (text(rows.getView(i, null, activity.drawerList)).equals(label)) activity.drawerList.performItemClick(null, i, i);
    }

    /** Taps the drawer row with the label and waits for its list of stories. */
    private List<String> open(NavDrawerActivity activity, String label, int count) throws Exception {
        tap(activity, label);
        Backend.await(() -> { runStoryService(); return activity.currentFragment instanceof SharedLinksFragment
                && ((SharedLinksFragment) activity.currentFragment).adapter != null && ((SharedLinksFragment) activity.currentFragment).adapter.getCount() == count; });
        assertEquals(label, activity.tvTitle.getText().toString());
        List<String> titles = new ArrayList<>();
        SharedLinksFragment list = (SharedLinksFragment) activity.currentFragment;
        for (int i = 0; i < count; i++) titles.add(list.adapter.getItem(i).getStory().getTitle());
        assertTrue(text(list.adapter.getView(0, null, list.mLvSharedLinks)).contains(titles.get(0)));
        return titles;
    }

    private NavDrawerActivity home() {
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        User.setSharedLinksUrl("/v1.0/users/5/sharedlinks");
        return Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
    }

    private static final String READER = "{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true}, \"friends\": [7], \"read\": [1, 3], \"read_dates\": {\"3\": \"2026-12-14T10:00:00Z\"}},"
                + "{\"userid\": 7, \"account\": {}}],"
                + " \"stories\": [{\"storyUrlId\": 1, \"title\": \"Read first\"}, {\"storyUrlId\": 2, \"title\": \"Not read\"}, {\"storyUrlId\": 3, \"title\": \"Read last\"}],"
                + " \"shares\": [{\"storyUrlId\": 1, \"userid\": 7, \"statusId\": \"a\"}, {\"storyUrlId\": 2, \"userid\": 7, \"statusId\": \"b\"},"
                + " {\"storyUrlId\": 3, \"userid\": 7, \"statusId\": \"c\"}]}";

    @Test
    public void theDrawerOpensMissedAndRecentlyReadStories() throws Exception {
        backend = Backend.start(READER);
        NavDrawerActivity activity = home();
        assertEquals(List.of("Not read"), open(activity, "You may have missed", 1));
        assertEquals(List.of("Read last", "Read first"), open(activity, "Recently read", 2));
        SharedLinksFragment read = (SharedLinksFragment) activity.currentFragment;
        assertTrue(text(read.adapter.getView(0, null, read.mLvSharedLinks)).contains("Read on "));
        // back returns to home
        activity.onBackPressed();
        assertTrue(activity.currentFragment instanceof SwipingHomeFragment);
    }

    @Test
    public void onlyTheFeedWhoseLoadFailedSaysSo() throws Exception {
        backend = Backend.start(READER);
        NavDrawerActivity activity = home();
        tap(activity, "You may have missed");
        Intent[] missed = new Intent[1];
        Backend.await(() -> (missed[0] = shadowOf(app).getNextStartedService()) != null && missed[0].getComponent().getClassName().equals(StoryService.class.getName()));
        open(activity, "Recently read", 2);
        // the missed stories' load, left behind, fails while recently read is on screen
        backend.stop();
        Robolectric.buildIntentService(StoryService.class, missed[0]).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timeoutDialogs());
        // its own feed failing says so
        tap(activity, "You may have missed");
        Backend.await(() -> { runStoryService(); return timeoutDialogs() == 1; });
    }

    private int timeoutDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs())
            if (app.getString(R.string.timeout).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) count++;
        return count;
    }
}
