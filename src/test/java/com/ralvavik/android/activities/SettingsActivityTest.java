package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.ralvavik.android.R;
import com.ralvavik.android.fragments.AddKeywordFilterDialogFragment;
import com.ralvavik.android.fragments.KeywordFilterFragment;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.net.InstapaperApiClient;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings saved on the way out, Pocket, Instapaper, the e-mail and push screens, newsletter switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"emailAddress\": \"ada@example.com\","
                + " \"external_users\": [{\"type\": 1, \"typeName\": \"Twitter\", \"externalUserid\": 50, \"name\": \"Ada Lovelace\", \"username\": \"ada\"}]},"
                + " \"settings\": [{\"name\": \"disable_sharing\", \"value\": \"no\"}],"
                + " \"subscriptions\": [{\"owner_userid\": 7}], \"feedalerts\": [{\"owner_userid\": 7, \"type\": 3}],"
                + " \"newsletters\": [{\"id\": 11, \"name\": \"Weekly picks\", \"curated\": true, \"courtesy_copy\": false, \"email_reminder\": true, \"push_reminder\": true, \"newsletter_hour\": 9}]},"
                + " {\"userid\": 7, \"account\": {\"external_users\": [{\"type\": 1, \"externalUserid\": 70, \"name\": \"Grace Hopper\", \"username\": \"grace\"}]}}],"
                + " \"pocket\": {\"consumer_keys\": [\"YOUR_POCKET_CONSUMER_KEY\"], \"users\": [{\"username\": \"ada_reads\"}]},"
                + " \"instapaper\": {\"consumer_keys\": [\"YOUR_INSTAPAPER_CONSUMER_KEY\"], \"users\": [{\"user_id\": 3, \"username\": \"ada@ip\", \"password\": \"pw\"}]}}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        // as the sign-in left it: the account and its settings applied
        User.applyAccountContainer(InstapaperApiClient.getRalvavikService().getAccount(User.getUserToken()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Home, then its drawer row Settings: the settings screen it starts, once home has the account's data. */
    private ActivityController<SettingsActivity> openSettings() throws InterruptedException {
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        Backend.await(() -> PreferencesManager.getInstance().appPrefs.contains("AccountContainer")
                && FeedSettingsManager.getInstance(home).prefs.contains("SUBSCRIPTIONS") && FeedSettingsManager.getInstance(home).prefs.contains("FEED_ALERTS"));
        ListAdapter drawer = home.drawerList.getAdapter();
        int row = 0;
        while (!text(drawer.getView(row, null, home.drawerList)).equals("Settings")) row++;
        home.drawerList.performItemClick(null, row, row);
        return follow(shadowOf(home).getNextStartedActivity());
    }

    private static ActivityController<SettingsActivity> follow(Intent intent) {
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    /** The rows of the settings screen shown, as the user taps them. */
    private static List<Preference> rows(SettingsActivity activity) {
        ListView list = ((PreferenceFragment) activity.fragment).getListView();
        List<Preference> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((Preference) list.getAdapter().getItem(i));
        return rows;
    }

    private static List<String> titles(SettingsActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Preference row : rows(activity)) titles.add(String.valueOf(row.getTitle()));
        return titles;
    }

    private static Preference tap(SettingsActivity activity, String title) {
        ListView list = ((PreferenceFragment) activity.fragment).getListView();
        int row = titles(activity).lastIndexOf(title);
        list.performItemClick(null, row, row);
        return rows(activity).get(row);
    }

    private String setting(String name) {
        JsonObject user = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        for (com.google.gson.JsonElement s : user.getAsJsonArray("settings"))
            if (s.getAsJsonObject().get("name").getAsString().equals(name)) return s.getAsJsonObject().get("value").getAsString();
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        Backend.await(condition);
    }

    @Test
    public void aChangedSwitchIsSavedToTheServerWhenTheUserLeaves() throws Exception {
        SettingsActivity settings = openSettings().get();
        // the member signed in with Twitter sees the linked account's @username
        assertEquals("@ada", String.valueOf(rows(settings).get(titles(settings).indexOf("Twitter")).getSummary()));
        Preference shared = tap(settings, "Share what I read with friends");
        assertFalse(((TwoStatePreference) shared).isChecked());
        assertEquals("no", setting("disable_sharing"));
        settings.onBackPressed();
        await(() -> "yes".equals(setting("disable_sharing")));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDarkModeChangeIsSavedAndSettingsReopenInTheNewTheme() throws Exception {
        SettingsActivity settings = openSettings().get();
        tap(settings, "Dark mode");
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        Intent relaunched = null;
        for (Intent next; (next = shadowOf(settings).getNextStartedActivity()) != null; ) relaunched = next;
        assertEquals(SettingsActivity.class.getName(), relaunched.getComponent().getClassName());
        await(() -> "yes".equals(setting("dark_mode")));
        // the relaunched screen leaves normally
        SettingsActivity again = follow(relaunched).get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pocketIsConnectedThroughTheBrowserAndItsCallback() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        Preference pocket = tap(settings, "Save to Pocket");
        Intent[] browser = new Intent[1];
        await(() -> (browser[0] = shadowOf(settings).getNextStartedActivity()) != null);
        Uri authorize = browser[0].getData();
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The user approves in the browser (Pocket's page at the replacement), which sends the app the callback
        String requestToken = authorize.getQueryParameter("request_token");
        java.net.HttpURLConnection approve = (java.net.HttpURLConnection) new java.net.URL(backend.url() + "/auth/authorize?request_token=" + requestToken).openConnection();
        approve.setInstanceFollowRedirects(false);
        assertEquals(302, approve.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getQueryParameter("redirect_uri"))).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SettingsActivity.class.getName(), settings.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        controller.pause().newIntent(callback).resume();
        await(() -> "ada_reads".equals(String.valueOf(pocket.getSummary())));
        // tapped again, it offers to remove the account, which forgets it here
        tap(settings, "Save to Pocket");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tap to sign in", String.valueOf(pocket.getSummary()));
        assertEquals("", PreferencesManager.getInstance().getSettingString("pocket_access_token"));
    }

    @Test
    public void instapaperSignsInWithNameAndPasswordAndAsksAgainAfterAWrongOne() throws Exception {
        SettingsActivity settings = openSettings().get();
        Preference instapaper = tap(settings, "Instapaper");
        AlertDialog first = signIn("ada@ip", "wrong");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
        signIn("ada@ip", "pw");
        await(() -> "ada@ip".equals(String.valueOf(instapaper.getSummary())));
    }

    /** Fills the Instapaper form shown and submits it. */
    private static AlertDialog signIn(String username, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(username);
        fields.get(1).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void theEmailScreenListsSubscriptionsAndTheNewslettersSwitchesSaveToTheServer() throws Exception {
        SettingsActivity settings = openSettings().get();
        tap(settings, "Email settings");
        SettingsActivity email = follow(shadowOf(settings).getNextStartedActivity()).get();
        await(() -> titles(email).contains("Weekly picks"));
        assertTrue(titles(email).contains("@grace"));
        List<String> titles = titles(email);
        String courtesy = titles.get(titles.indexOf("Weekly picks") + 1);
        tap(email, courtesy);
        await(() -> backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("newsletters")
                .get(0).getAsJsonObject().get("courtesy_copy").getAsBoolean());
    }

    @Test
    public void thePushScreenListsFeedAlerts() throws Exception {
        SettingsActivity settings = openSettings().get();
        tap(settings, "Notification settings");
        SettingsActivity push = follow(shadowOf(settings).getNextStartedActivity()).get();
        await(() -> titles(push).contains("Weekly picks"));
        assertTrue(titles(push).contains("@grace"));
    }

    @Test
    public void aUserTheServerDoesNotMarkProIsOfferedTheUpgradeAndNoMutedWords() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        assertFalse(titles(settings).contains("Muted words"));
        tap(settings, "Ralvavik Pro");
        ShadowActivity.IntentForResult upgrade = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RalvavikProActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(10001, upgrade.requestCode);
        // turned while the upgrade is open, the screen still takes its answer
        controller.recreate();
        controller.get().onActivityResult(10001, android.app.Activity.RESULT_CANCELED, null);
    }

    /** Settings for an account that the server marks Pro. */
    private SettingsActivity proSettings() throws Exception {
        backend.stop();
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {\"activePro\": true, \"type\": 50,"
                + " \"activeProSubscriptionUrl\": \"https://play.example/account/subscriptions\"},"
                + " \"muted_words\": [{\"id\": 1, \"muted_word\": \"election\"}, {\"id\": 2, \"muted_word\": \"football\"}]}]}");
        User.setUserToken(backend.issueToken(5));
        SettingsActivity settings = openSettings().get();
        assertTrue(User.isActivePro());
        return settings;
    }

    @Test
    public void proSettingsOpenTheSubscriptionAndTheFeatureSuggestionMail() throws Exception {
        SettingsActivity settings = proSettings();
        tap(settings, "Ralvavik Pro");
        SettingsActivity pro = follow(shadowOf(settings).getNextStartedActivity()).get();
        tap(pro, "Manage subscription");
        Intent manage = shadowOf(pro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals("https://play.example/account/subscriptions", manage.getDataString());
        // with a mail app on the device
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "Compose";
        shadowOf(pro.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        tap(pro, "Suggest a feature");
        Intent mail = shadowOf(pro).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertTrue(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().startsWith("mailto:"));
    }

    @Test
    public void mutedWordsAreListedRemovedAndAdded() throws Exception {
        SettingsActivity settings = proSettings();
        tap(settings, "Muted words");
        Intent next = shadowOf(settings).getNextStartedActivity();
        KeywordFilterActivity muted = Robolectric.buildActivity(KeywordFilterActivity.class, next).setup().get();
        KeywordFilterFragment list = (KeywordFilterFragment) muted.getSupportFragmentManager().findFragmentByTag(KeywordFilterFragment.TAG);
        Backend.await(() -> list.mutedWords.size() == 2);
        RecyclerView rows = list.rvKeywordFilters;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibRemoveMutedWord).performClick();
        Backend.await(() -> mutedWords().size() == 1 && list.mutedWords.size() == 1);
        assertEquals("football", mutedWords().get(0).getAsJsonObject().get("muted_word").getAsString());

        muted.findViewById(R.id.fabAddKeyword).performClick();
        muted.getSupportFragmentManager().executePendingTransactions();
        AddKeywordFilterDialogFragment add = (AddKeywordFilterDialogFragment) muted.getSupportFragmentManager()
                .findFragmentByTag(AddKeywordFilterDialogFragment.TAG);
        add.etKeyword.setText(" weather ");
        ((AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> mutedWords().size() == 2 && list.mutedWords.size() == 2);
        assertEquals("weather", mutedWords().get(1).getAsJsonObject().get("muted_word").getAsString());
    }

    private com.google.gson.JsonArray mutedWords() {
        return backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("muted_words");
    }
}
