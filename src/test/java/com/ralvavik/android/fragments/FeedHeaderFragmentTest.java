package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.CustomFeedsActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.models.CustomFeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The header of another owner's feed: favorite/unfavorite, e-mail subscription, mobile alerts, share. */
@RunWith(RobolectricTestRunner.class)
public class FeedHeaderFragmentTest {
    private BackendServer backend;
    private SharedLinksForUserActivity activity;
    private FeedHeaderFragment header;

    private void open(String myAccount) throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": " + myAccount + "},"
                + "{\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]},"
                + " \"custom_feeds\": [{\"name\": \"Ships\", \"path\": \"ships\", \"list_id\": 71, \"members\": [5]}]}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        HomeScreenManager.getInstance();
        // what home start keeps for the other screens
        FeedSettingsManager.getInstance(RalvavikApp.instance).fetchFeedAlerts();
        Backend.await(() -> FeedSettingsManager.getInstance(RalvavikApp.instance).prefs.contains("FEED_ALERTS"));
        Intent intent = new Intent().putExtra("userid", 7L).putExtra("userFeedType", "USER");
        activity = Robolectric.buildActivity(SharedLinksForUserActivity.class, intent).setup().get();
        header = activity.headerFragment;
        Backend.await(() -> header.tvFeedName.getText().toString().equals("Grace Hopper"));
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    private JsonObject me() {
        return backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(shown)) found = type.cast(shown);
        return found;
    }

    private static void press(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void favoriteThenUnfavoriteTheFeed() throws Exception {
        open("{\"emailAddress\": \"ada@example.com\"}");
        User.refreshAccountInfo();
        Backend.await(User::hasEmailAddress);
        header.btnFavorite.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        Backend.await(() -> HomeScreenManager.requireInstance().feeds.size() == 1 && me().has("subscriptions") && me().has("feedalerts"));
        assertEquals(activity.getString(R.string.action_unfavorite), header.btnFavorite.getText().toString());
        assertEquals("Grace Hopper", HomeScreenManager.requireInstance().feeds.get(0).getFeedName());
        // unfavoriting with the switches turned off drops the subscription and the alert too
        Backend.await(() -> FeedSettingsManager.getInstance(activity).hasFeedAlert("@grace"));
        header.btnFavorite.performClick();
        GenericFeedSettingsDialogFragment dialog = shown(GenericFeedSettingsDialogFragment.class);
        dialog.swNewsletterSetting.setChecked(false);
        dialog.swAlertSetting.setChecked(false);
        press(AlertDialog.BUTTON_POSITIVE);
        Backend.await(() -> HomeScreenManager.requireInstance().feeds.isEmpty() && me().getAsJsonArray("subscriptions").size() == 0
                && me().getAsJsonArray("feedalerts").size() == 0);
        assertEquals(activity.getString(R.string.action_favorite), header.btnFavorite.getText().toString());
        assertEquals(0, me().getAsJsonArray("favorite_feeds").size());
    }

    @Test
    public void theAlertSwitchShowsTheFeedsAlertAndTurnsItOffAndOn() throws Exception {
        open("{}, \"feedalerts\": [{\"owner_userid\": 7, \"type\": 3}]");
        assertTrue(header.swAlertSetting.isChecked());
        header.swAlertSetting.performClick();
        Backend.await(() -> !FeedSettingsManager.getInstance(activity).hasFeedAlert("@grace"));
        assertEquals(0, me().getAsJsonArray("feedalerts").size());
        header.swAlertSetting.performClick();
        Backend.await(() -> FeedSettingsManager.getInstance(activity).hasFeedAlert("@grace"));
        assertEquals(7, me().getAsJsonArray("feedalerts").get(0).getAsJsonObject().get("owner_userid").getAsLong());
    }

    @Test
    public void theNewsletterSwitchAsksForAnEmailFirstThenSubscribes() throws Exception {
        open("{}");
        header.swNewsletterSetting.performClick();
        EmailDialogFragment prompt = shown(EmailDialogFragment.class);
        prompt.etEmail.setText("ada@example.com");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> me().has("subscriptions") && FeedSettingsManager.getInstance(activity).getSubscriptions2().size() == 1);
        assertEquals("ada@example.com", me().getAsJsonObject("account").get("emailAddress").getAsString());
        assertTrue(header.swNewsletterSetting.isChecked());
        // and off again
        header.swNewsletterSetting.performClick();
        Backend.await(() -> FeedSettingsManager.getInstance(activity).getSubscriptions2().isEmpty());
        assertEquals(0, me().getAsJsonArray("subscriptions").size());
    }

    @Test
    public void cancellingTheEmailPromptTurnsTheNewsletterSwitchBackOff() throws Exception {
        open("{}");
        header.swNewsletterSetting.performClick();
        ((AlertDialog) shown(EmailDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(header.swNewsletterSetting.isChecked());
        assertEquals(0, me().has("subscriptions") ? me().getAsJsonArray("subscriptions").size() : 0);
    }

    @Test
    public void shareSendsTheServersShareTextForTheFeed() throws Exception {
        open("{}");
        activity.findViewById(R.id.ivShareFeed).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Grace Hopper http"));
    }

    @Test
    public void aCustomFeedsAlertAndShareGoToItsOwnEndpoints() throws Exception {
        open("{}");
        String feed = backend.url() + "/v1.0/users/7/custom_feeds/ships";
        CustomFeed ships = new Gson().fromJson("{\"name\": \"Ships\", \"path\": \"ships\", \"list_id\": 71, \"display_path\": \"@grace/ships\","
                + " \"api_url\": \"" + feed + "/sharedlinks\", \"favorite_url\": \"" + backend.url() + "/v1.0/favoritefeeds/users/7/custom_feeds/ships\","
                + " \"subscription_url\": \"" + backend.url() + "/v1.0/subscriptions/users/7/custom_feeds/ships\", \"owner_userid\": 7}", CustomFeed.class);
        Intent intent = new Intent().putExtra("customFeed", (Parcelable) ships).putExtra("userid", 7L).putExtra("userFeedType", "USER");
        CustomFeedsActivity list = Robolectric.buildActivity(CustomFeedsActivity.class, intent).setup().get();
        FeedHeaderFragment custom = (FeedHeaderFragment) list.getSupportFragmentManager().findFragmentById(R.id.flHeader);
        custom.swAlertSetting.performClick();
        Backend.await(() -> FeedSettingsManager.getInstance(list).hasFeedAlert("@grace/ships"));
        list.findViewById(R.id.ivShareFeed).performClick();
        Backend.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("Ships " + feed, shadowOf(list).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
