package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.services.UpdateAccountService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From home: the newsletters dashboard, a link shared in from another app, messages, feedback. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerActivityNewslettersTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}, \"settings\": [{\"name\": \"disable_sharing\", \"value\": \"no\"}],"
                + " \"newsletters\": [{\"id\": 11, \"name\": \"Weekly picks\", \"curated\": true, \"external_list_id\": \"77\","
                + " \"newsletter_hour\": 9, \"next_issue\": \"2026-12-21\", \"url\": \"https://news-app.example/newsletters/11\"}]}],"
                + " \"twitter_users\": [{\"id\": 9001, \"username\": \"adareader\", \"name\": \"Ada Reader\", \"oauth_token\": \"tw-token\", \"oauth_token_secret\": \"tw-secret\"}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        User.applyAccountContainer(InstapaperApiClient.getRalvavikService().getAccount(User.getUserToken()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static NavDrawerActivity home(Intent intent) {
        return Robolectric.buildActivity(NavDrawerActivity.class, intent).setup().get();
    }

    private static void tapDrawer(NavDrawerActivity home, String label) {
        ListAdapter drawer = home.drawerList.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) rows.add(text(drawer.getView(i, null, home.drawerList)));
        int row = rows.indexOf(label);
        home.drawerList.performItemClick(null, row, row);
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    private static NewslettersWebViewFragment webFragment(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof NewslettersWebViewFragment) return (NewslettersWebViewFragment) f;
            NewslettersWebViewFragment inner = webFragment(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void theDashboardOpensAsTheFirstHomePageAndItsLinksOpenCuration() throws Exception {
        NavDrawerActivity home = home(new Intent());
        Backend.await(() -> webFragment(home.getSupportFragmentManager().getFragments()) != null);
        WebView page = webFragment(home.getSupportFragmentManager().getFragments()).wvNewsletter;
        assertEquals("https://news-app.example/newsletters/dashboard", shadowOf(page).getLastLoadedUrl());

        // the dashboard's link to a newsletter's content opens its curation
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news-app.example/newsletters/dashboard/content?listId=77");
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(NewsletterCurationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(11, ((Newsletter) next[0].getSerializableExtra("newsletterKey")).getId());

        // its invite link asks for contacts access first, then opens the invite screen for that newsletter
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news-app.example/invite?listId=11");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(11, invite.getLongExtra("newsletterIdKey", 0));
    }

    @Test
    public void theDashboardsTwitterLinkLinksTheAccountAndUpdatesIt() throws Exception {
        System.setProperty("twitter.session.userId", "9001");
        System.setProperty("twitter.session.userName", "adareader");
        System.setProperty("twitter.session.token", "tw-token");
        System.setProperty("twitter.session.secret", "tw-secret");
        try {
            NavDrawerActivity home = home(new Intent());
            Backend.await(() -> webFragment(home.getSupportFragmentManager().getFragments()) != null);
            WebView page = webFragment(home.getSupportFragmentManager().getFragments()).wvNewsletter;
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news-app.example/login/twitter");
            Backend.await(User::isTwitterLinked);
            assertTrue(backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account")
                    .getAsJsonArray("external_users").toString().contains("adareader"));
            // the account update it asks for
            Intent update = null;
            for (Intent next; (next = shadowOf(home).getNextStartedService()) != null; )
                if (next.getComponent().getClassName().equals(UpdateAccountService.class.getName())) update = next;
            Robolectric.buildService(UpdateAccountService.class, update).get().onHandleIntent(update);
            assertTrue(User.isTwitterLinked());
        } finally {
            for (String key : new String[] {"userId", "userName", "token", "secret"}) System.clearProperty("twitter.session." + key);
        }
    }

    private AddToNewsletterFragment shareIn(String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, "Comets");
        // the system hands the share to the app's screen that takes it
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertEquals(NavDrawerActivity.class.getName(), taker.activityInfo.name);
        NavDrawerActivity home = home(share.setClassName(taker.activityInfo.packageName, taker.activityInfo.name));
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof AddToNewsletterFragment) return (AddToNewsletterFragment) f;
        return null;
    }

    @Test
    public void aLinkSharedInFromAnotherAppIsAddedToTheChosenNewsletter() throws Exception {
        AddToNewsletterFragment add = shareIn("Look at this https://news.example/comet");
        Backend.await(() -> add.selectedNewsletter != null);
        add.etComment.setText("Worth a read");
        ((AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> backend.data().has("urls"));
        JsonObject posted = backend.data().getAsJsonArray("urls").get(0).getAsJsonObject();
        assertEquals("https://news.example/comet", posted.get("url").getAsString());
        assertEquals(11, posted.get("newsletter_id").getAsLong());
        assertEquals("Worth a read", posted.get("comment").getAsString());
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Done.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewsletterWithoutANextIssueDateStillShowsItsHour() throws Exception {
        backend.stop();
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}, \"newsletters\": [{\"id\": 11, \"name\": \"Weekly picks\","
                + " \"curated\": true, \"newsletter_hour\": 9, \"url\": \"https://news-app.example/newsletters/11\"}]}]}");
        User.setUserToken(backend.issueToken(5));
        AddToNewsletterFragment add = shareIn("Look at this https://news.example/comet");
        Backend.await(() -> add.selectedNewsletter != null);
        assertTrue(add.tvNextIssue.getText().toString().endsWith(" at 9 am"));
    }

    @Test
    public void aUserWithoutNewslettersOrSharedTextWithoutALinkGetsAToast() throws Exception {
        backend.stop();
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}, \"newsletters\": []}]}");
        User.setUserToken(backend.issueToken(5));
        shareIn("https://news.example/comet");
        Backend.await(() -> "You have no newsletters yet.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(null, shareIn("no link here"));
        assertEquals("There is no link to add.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesOpenTheInboxWhoseOtherLinksOpenTheBrowserScreen() {
        NavDrawerActivity home = home(new Intent());
        tapDrawer(home, "Messages");
        NewslettersWebViewFragment inbox = (NewslettersWebViewFragment) home.currentFragment;
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(NewslettersWebViewFragment.NewslettersWebViewType.INBOX, inbox.viewType);
        assertEquals("https://acmenews.example/messages", shadowOf(inbox.wvNewsletter).getLastLoadedUrl());
        shadowOf(inbox.wvNewsletter).getWebViewClient().shouldOverrideUrlLoading(inbox.wvNewsletter, "https://acmenews.example/stories/3");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://acmenews.example/stories/3", next.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }

    @Test
    public void feedbackOpensAnEmailChooserToHelp() {
        NavDrawerActivity home = home(new Intent());
        tapDrawer(home, home.getString(R.string.provide_feedback));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals("help@news-app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback: v1.0 - build 1", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
