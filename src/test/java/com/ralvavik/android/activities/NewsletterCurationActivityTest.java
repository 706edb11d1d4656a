package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.NewsletterCurationMarketingFragment;
import com.ralvavik.android.fragments.NewsletterWelcomeFragment;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Your newsletters, curating one: the welcome's send hour, the curation page and its links. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterCurationActivityTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}, \"newsletters\": ["
                + "{\"id\": 11, \"name\": \"Weekly picks\", \"first_time\": true, \"newsletter_hour\": 9, \"subscriber_count\": 3,"
                + " \"url\": \"https://news-app.example/newsletters/11\"},"
                + "{\"id\": 12, \"name\": \"Daily tech\", \"first_time\": false, \"newsletter_hour\": 7, \"subscriber_count\": 0,"
                + " \"url\": \"https://news-app.example/newsletters/12\", \"stats_url\": \"https://news-app.example/newsletters/dashboard/stats?id=12\","
                + " \"public_url\": \"https://news-app.example/n/daily-tech\", \"external_list_id\": 88}]}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The newsletters list (as its host opens it), then a tap on the row at position: the curation screen it starts. */
    private NewsletterCurationActivity openFromList(int position) throws InterruptedException {
        Intent list = new Intent(RalvavikApp.instance, MainActivity.class).putExtra("screenToDisplay", MainActivity.ScreenType.NEWSLETTER_LIST);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        RecyclerView rows = main.findViewById(R.id.rvNewsletters);
        Backend.await(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsletterCurationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewsletterCurationActivity.class, next).setup().get();
    }

    private static Fragment shown(NewsletterCurationActivity curation) {
        curation.getSupportFragmentManager().executePendingTransactions();
        return curation.getSupportFragmentManager().findFragmentById(R.id.activity_frame);
    }

    private JsonObject newsletter(int index) {
        return backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("newsletters").get(index).getAsJsonObject();
    }

    @Test
    public void aNewNewsletterAsksForTheSendHourThenOpensCuration() throws Exception {
        NewsletterCurationActivity curation = openFromList(0);
        assertEquals("Weekly picks", curation.getTitle().toString());
        NewsletterWelcomeFragment welcome = (NewsletterWelcomeFragment) shown(curation);
        assertEquals(9, welcome.spSendTime.getSelectedItemPosition());
        welcome.spSendTime.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.getView().findViewById(R.id.btnLetsGo).performClick();
        Backend.await(() -> shown(curation) instanceof NewslettersWebViewFragment);
        assertEquals(18, newsletter(0).get("newsletter_hour").getAsInt());
        assertFalse(newsletter(0).get("first_time").getAsBoolean());
        WebView page = ((NewslettersWebViewFragment) shown(curation)).wvNewsletter;
        assertEquals("https://news-app.example/newsletters/11", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theCurationPageLinksOpenStatsAndTheInviteScreen() throws Exception {
        NewsletterCurationActivity curation = openFromList(1);
        WebView page = ((NewslettersWebViewFragment) shown(curation)).wvNewsletter;
        assertEquals("https://news-app.example/newsletters/12", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news-app.example/newsletters/dashboard/stats");
        WebView stats = ((NewslettersWebViewFragment) shown(curation)).wvNewsletter;
        assertEquals("https://news-app.example/newsletters/dashboard/stats?id=12", shadowOf(stats).getLastLoadedUrl());

        shadowOf(stats).getWebViewClient().shouldOverrideUrlLoading(stats, "https://news-app.example/newsletters/dashboard/invite");
        assertTrue(shown(curation) instanceof NewsletterCurationMarketingFragment);
        // back returns through the stats page to the curation page
        curation.getSupportFragmentManager().popBackStackImmediate();
        curation.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("https://news-app.example/newsletters/12", shadowOf(((NewslettersWebViewFragment) shown(curation)).wvNewsletter).getLastLoadedUrl());
    }

    @Test
    public void theInviteScreenInvitesTypedAddressesAndCopiesThePublicUrl() throws Exception {
        NewsletterCurationActivity curation = openFromList(1);
        WebView page = ((NewslettersWebViewFragment) shown(curation)).wvNewsletter;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news-app.example/newsletters/dashboard/invite");
        View marketing = shown(curation).getView();
        ((EditText) marketing.findViewById(R.id.etInviteByEmail)).setText("grace@example.com,not an address");
        marketing.findViewById(R.id.btnInviteByEmail).performClick();
        Backend.await(() -> backend.data().getAsJsonArray("users").get(0).getAsJsonObject().has("invited_contacts"));
        JsonObject invited = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("invited_contacts").get(0).getAsJsonObject();
        assertTrue(invited.toString().contains("grace@example.com"));
        assertEquals(1, backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("invited_contacts").size());
        Backend.await(() -> "Done.".equals(ShadowToast.getTextOfLatestToast()));

        marketing.findViewById(R.id.btnCopyUrl).performClick();
        ClipboardManager clipboard = curation.getSystemService(ClipboardManager.class);
        assertEquals("https://news-app.example/n/daily-tech", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
