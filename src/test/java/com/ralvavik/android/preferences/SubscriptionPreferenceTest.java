package com.ralvavik.android.preferences;

import static com.ralvavik.android.fragments.DiscoverFeedsFragmentTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import backend.BackendServer;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.ralvavik.android.Backend;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.activities.SettingsActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.PreferencesManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A feed's e-mail subscription is ended from the e-mail settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPreferenceTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"has_feed\": true, \"has_fof_feed\": true}, \"subscriptions\": [{\"owner_userid\": 7}]},"
                + " {\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static List<Preference> rows(SettingsActivity activity) {
        ListView list = ((PreferenceFragment) activity.fragment).getListView();
        List<Preference> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((Preference) list.getAdapter().getItem(i));
        return rows;
    }

    private static int row(SettingsActivity activity, String title) {
        List<Preference> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) if (title.equals(String.valueOf(rows.get(i).getTitle()))) return i;
        return -1;
    }

    private static SettingsActivity tap(SettingsActivity activity, String title) {
        int row = row(activity, title);
        ((PreferenceFragment) activity.fragment).getListView().performItemClick(null, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void unsubscribingRemovesTheRowAndTheSubscription() throws Exception {
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        Backend.await(() -> PreferencesManager.getInstance().appPrefs.contains("AccountContainer")
                && FeedSettingsManager.getInstance(home).prefs.contains("SUBSCRIPTIONS"));
        pick(home, "Settings");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SettingsActivity email = tap(settings, "Email settings");
        assertTrue(row(email, "@grace") >= 0);
        tap(email, "@grace");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> row(email, "@grace") < 0 && FeedSettingsManager.getInstance(home).getSubscriptions2().isEmpty());
        assertEquals(0, backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("subscriptions").size());
    }
}
