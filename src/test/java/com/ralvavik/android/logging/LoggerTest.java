package com.ralvavik.android.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.NewslettersWebViewFragment;
import com.ralvavik.android.fragments.SwipingHomeFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit.RetrofitError;

/** What Logger is given reaches crash reporting and the server's POST /v1.0/logevent and /v1.0/logmessage. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    private NavDrawerActivity home(String data) throws Exception {
        backend = Backend.start(data);
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        return Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonArray posted(String list) {
        JsonObject data = backend.data();
        return data.has(list) ? data.getAsJsonArray(list) : new JsonArray();
    }

    @Test
    public void theNewslettersPageLoadIsSentAsAnEventAndMenuChoicesAreCheckpoints() throws Exception {
        NavDrawerActivity activity = home("{\"users\": [{\"userid\": 5, \"account\": {}}]}");
        WebView page = null;
        for (Fragment f : ((SwipingHomeFragment) activity.currentFragment).getChildFragmentManager().getFragments())
            if (f instanceof NewslettersWebViewFragment) page = ((NewslettersWebViewFragment) f).wvNewsletter;
        // the web view loads the dashboard
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, page.getUrl(), null);
        Thread.sleep(20);
        client.onPageFinished(page, page.getUrl());
        Backend.await(() -> posted("logevents").size() > 0);
        JsonObject event = posted("logevents").get(0).getAsJsonObject();
        assertEquals(5, event.get("userid").getAsLong());
        assertEquals(LogEventType.WEBVIEW_LOADING.getCode(), event.getAsJsonObject("event").get("type").getAsInt());
        assertTrue(event.getAsJsonObject("event").getAsJsonObject("metrics").get("newsletters_dashboard_time_ms").getAsLong() >= 20);

        int settings = 0;
        while (activity.configuration.items[settings].getId() != com.ralvavik.android.helpers.Constants.MenuItem.SETTINGS.getId()) settings++;
        activity.drawerList.performItemClick(null, settings, settings);
        assertTrue(Crashlytics.logLines.contains("Checkpoint: Selected menu item (settings)"));
    }

    @Test
    public void aFailedFetchIsReportedToCrashReportingAndTheServerLog() throws Exception {
        Crashlytics.exceptions.clear();
        // an alert on a feed the server no longer has: GET /v1.0/feedalerts answers 404
        home("{\"users\": [{\"userid\": 5, \"account\": {}, \"feedalerts\": [{\"owner_userid\": 99, \"type\": 3}]}]}");
        Backend.await(() -> posted("logmessages").toString().contains("404"));
        JsonObject message = null;
        for (int i = 0; i < posted("logmessages").size(); i++)
            if (posted("logmessages").get(i).toString().contains("404")) message = posted("logmessages").get(i).getAsJsonObject();
        assertEquals("Error", message.get("level").getAsString());
        assertEquals(5, message.get("userid").getAsLong());
        assertEquals(app.getPackageName(), message.get("ralvavik_identifier").getAsString());
        assertTrue(Crashlytics.exceptions.stream().anyMatch(e -> e instanceof RetrofitError
                && ((RetrofitError) e).getResponse().getStatus() == 404));
    }
}
