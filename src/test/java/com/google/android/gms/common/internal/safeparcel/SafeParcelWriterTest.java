package com.google.android.gms.common.internal.safeparcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.gson.Gson;
import com.ralvavik.android.R;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.helpers.SharedLinksLoggingHelper;
import com.ralvavik.android.models.Newsletter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date and age rules as the app's models and helpers use them (staleness: AsyncTest, RefreshConfigServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class SafeParcelWriterTest {
    private static final long HOUR = 60L * 60L * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewsletterIssueNamesItsSendHourOnATwelveHourClock() {
        assertEquals("Tue, Mar 5 at 12 am", issue(24));
        assertEquals("Tue, Mar 5 at 9 am", issue(9));
        assertEquals("Tue, Mar 5 at 12 pm", issue(12));
        assertEquals("Tue, Mar 5 at 9 pm", issue(21));
    }

    private static String issue(int hour) {
        return new Gson().fromJson("{\"next_issue\":\"2024-03-05\",\"newsletter_hour\":" + hour + "}", Newsletter.class).getNextIssue();
    }

    @Test
    public void aFeedLoadIsInitialOnlyInTheFirstHourOfMembershipWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            UserPreferencesManager.initialize(app, 5);
            String initialLoad = app.getString(R.string.key_initial_load);
            memberSince(2 * HOUR);
            new SharedLinksLoggingHelper().logFeedLoaded(3, null);
            assertFalse(UserPreferencesManager.getInstance().getBoolean(initialLoad));
            memberSince(HOUR / 6);
            new SharedLinksLoggingHelper().logFeedLoaded(3, null);
            assertTrue(UserPreferencesManager.getInstance().getBoolean(initialLoad));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The account's memberSince as the server sends it (UTC), that long ago. */
    private static void memberSince(long millisAgo) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        PreferencesManager.getInstance().appPrefs.edit()
                .putString("Ralvavik_Member_Since", server.format(new Date(System.currentTimeMillis() - millisAgo))).commit();
    }
}
