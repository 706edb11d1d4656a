package com.ralvavik.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Story, URL, inbox and newsletter-reminder pushes, as GCM delivers them, and where their notifications lead. */
@RunWith(RobolectricTestRunner.class)
public class RalvavikGcmListenerServiceTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"external_users\": [{\"type\": 1, \"typeName\": \"Twitter\", \"externalUserid\": 50, \"name\": \"Ada\", \"username\": \"ada\"}]},"
                + " \"newsletters\": [{\"id\": 11, \"name\": \"Weekly picks\", \"curated\": true, \"newsletter_hour\": 9, \"next_issue\": \"2026-12-21\", \"url\": \"https://news-app.example/newsletters/11\"}]}],"
                + " \"stories\": [{\"storyUrlId\": 42, \"url\": \"https://news.example/comet\", \"title\": \"A comet comes back\", \"site\": \"News Example\"}],"
                + " \"shares\": [{\"storyUrlId\": 42, \"userid\": 5, \"statusId\": \"s1\", \"text\": \"look\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Bundle push(String type, String... pairs) {
        Bundle data = new Bundle();
        data.putString("userid", "5");
        data.putString("type", type);
        data.putString("title", "Title " + type);
        data.putString("body", "Body " + type);
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        return data;
    }

    /** Delivers the message to the listener service and returns the notifications posted. */
    private static List<Notification> deliver(Bundle data) {
        Robolectric.setupService(RalvavikGcmListenerService.class).onMessageReceived("sender", data);
        NotificationManager manager = RalvavikApp.instance.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    /** The activity intent a tap on the notification (or its action) starts: the last of its task stack. */
    private static Intent tap(android.app.PendingIntent pending) {
        List<Intent> stack = shadowOf(pending).getSavedIntents() == null ? List.of(shadowOf(pending).getSavedIntent())
                : List.of(shadowOf(pending).getSavedIntents());
        return stack.get(stack.size() - 1);
    }

    @Test
    public void aStoryPushOpensTheStoryAndItsActionAddsTheStoryToANewsletter() throws Exception {
        Notification notification = deliver(push("1", "id", "42")).get(0);
        assertEquals("story_channel", notification.getChannelId());
        assertEquals("Title 1", shadowOf(notification).getContentTitle());
        Intent open = tap(notification.contentIntent);
        assertEquals(StoryWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("storyUrlId"));

        StoryWebViewActivity story = Robolectric.buildActivity(StoryWebViewActivity.class, tap(notification.actions[0].actionIntent)).setup().get();
        Backend.await(() -> story.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddToNewsletterFragment));
        DialogFragment add = (DialogFragment) story.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AddToNewsletterFragment).findFirst().get();
        Backend.await(() -> ((AddToNewsletterFragment) add).selectedNewsletter != null);
        ((android.app.AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> backend.data().has("urls"));
        JsonObject posted = backend.data().getAsJsonArray("urls").get(0).getAsJsonObject();
        assertEquals("https://news.example/comet", posted.get("url").getAsString());
        assertEquals(11, posted.get("newsletter_id").getAsLong());
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(story.getString(com.ralvavik.android.R.string.toast_generic_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUrlPushOpensHomeWhichOpensTheUrl() {
        Intent open = tap(deliver(push("3", "url", "https://news.example/live")).get(0).contentIntent);
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, open).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://news.example/live", next.getDataString());
    }

    @Test
    public void anInboxPushUpdatesTheOpenHomesBadgeAndOpensMessages() {
        NavDrawerActivity open = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        Intent tapped = tap(deliver(push("5", "badge_number", "3", "id", "9")).get(0).contentIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", open.tvMenuIconBadgeCount.getText().toString());
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, tapped).setup().get();
        assertTrue(home.currentFragment instanceof NewslettersWebViewFragment);
        assertEquals(NewslettersWebViewFragment.NewslettersWebViewType.INBOX, ((NewslettersWebViewFragment) home.currentFragment).viewType);
    }

    @Test
    public void aNewsletterReminderOpensThatNewslettersCuration() throws Exception {
        Intent open = tap(deliver(push("4", "id", "11")).get(0).contentIntent);
        NewsletterCurationActivity curation = Robolectric.buildActivity(NewsletterCurationActivity.class, open).setup().get();
        Backend.await(() -> curation.newsletter != null);
        assertEquals("Weekly picks", curation.getTitle().toString());
        Backend.await(() -> curation.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewslettersWebViewFragment));
    }

    @Test
    public void aPushForAnotherUserOrAnUnknownTypePostsNothing() {
        Bundle other = push("1", "id", "42");
        other.putString("userid", "6");
        assertTrue(deliver(other).isEmpty());
        assertTrue(deliver(push("2", "id", "42")).isEmpty());
    }
}
