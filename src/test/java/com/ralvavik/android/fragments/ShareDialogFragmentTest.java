package com.ralvavik.android.fragments;

import static com.ralvavik.android.activities.StoryWebViewActivityTest.link;
import static com.ralvavik.android.activities.StoryWebViewActivityTest.open;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.BUFFER;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.FACEBOOK;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.INSTAPAPER;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.OPEN_IN_BROWSER;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.POCKET;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.REPORT_PROBLEM;
import static com.ralvavik.android.helpers.ShareOptionsHelper.ShareOption.TWITTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.activities.StoryWebViewActivityTest;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.services.RetrieveShareTextService;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The share dialog or a plain share, post to Twitter or Facebook, Pocket, Instapaper, Buffer, report a problem (Pro). */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {
    private static final String TEXT = "Rivers rise https://news.example/rivers";
    private BackendServer backend;

    /** Signed in as Ada, with the outside services' data given. */
    private void signedIn(String services) throws Exception {
        backend = Backend.start(StoryWebViewActivityTest.DATA + services + "}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void setting(int key, String value) {
        PreferencesManager.getInstance().setSettingString(RuntimeEnvironment.getApplication().getString(key), value);
    }

    /** Story 11 open, its share button tapped: the share sheet. */
    private static ShareDialogFragment share(StoryWebViewActivity story) {
        story.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ShareDialogFragment) story.getSupportFragmentManager().findFragmentByTag(story.getString(R.string.tag_dialog));
    }

    private static void choose(ShareDialogFragment dialog, ShareOptionsHelper.ShareOption option) {
        int position = dialog.shareOptions.indexOf(option);
        RecyclerView.ViewHolder holder = dialog.optionsAdapter.onCreateViewHolder(dialog.rvShareOptions, dialog.optionsAdapter.getItemViewType(position));
        dialog.optionsAdapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void send(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void awaitToast(int resId) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject last(String... path) {
        JsonObject holder = backend.data();
        for (int i = 0; i < path.length - 1; i++) holder = holder.getAsJsonObject(path[i]);
        return holder.getAsJsonArray(path[path.length - 1]).get(holder.getAsJsonArray(path[path.length - 1]).size() - 1).getAsJsonObject();
    }

    @Test
    public void theShareSheetListsTheLinkedTargetsAndFetchesTheServersShareText() throws Exception {
        signedIn("");
        User.setTwitterLinked(true);
        ShareDialogFragment dialog = share(open(link(backend, 11)));
        assertEquals(List.of(TWITTER, OPEN_IN_BROWSER), dialog.shareOptions);
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!RetrieveShareTextService.class.getName().equals(fetch.getComponent().getClassName()))
            fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RetrieveShareTextService.class, fetch).create().handleIntent();
        Backend.await(() -> TEXT.equals(dialog.optionsHelper.shareText.getTwitter()));
        // "More" hands the server's text to the system share sheet
        RecyclerView.ViewHolder more = dialog.optionsAdapter.onCreateViewHolder(dialog.rvShareOptions, dialog.optionsAdapter.getItemViewType(dialog.shareOptions.size()));
        dialog.optionsAdapter.onBindViewHolder(more, dialog.shareOptions.size());
        more.itemView.performClick();
        Intent chooser = shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(TEXT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAnonymousReaderSharesTheServersTextThroughTheSystemSheet() throws Exception {
        signedIn("");
        User.setUserAnonymous(true);
        StoryWebViewActivity story = open(link(backend, 11));
        assertNull(share(story));
        Intent[] sent = {null};
        Backend.await(() -> (sent[0] = shadowOf(story).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals(TEXT, sent[0].getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theTwitterOptionPostsTheEditedStatusThroughTheServer() throws Exception {
        signedIn("");
        User.setTwitterLinked(true);
        choose(share(open(link(backend, 11))), TWITTER);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        field(shadowOf(edit).getView()).setText("Must read");
        send(edit);
        awaitToast(R.string.toast_success_status_share);
        assertEquals("Must read", last("statuses").get("text").getAsString());
        assertEquals(1, last("statuses").get("external_type").getAsInt());
        assertEquals("https://news.example/rivers", last("statuses").get("share_url").getAsString());
    }

    @Test
    public void theFacebookOptionPostsTheComposedStatusThroughTheServer() throws Exception {
        signedIn("");
        User.setFacebookLinked(true);
        StoryWebViewActivity story = open(link(backend, 11));
        choose(share(story), FACEBOOK);
        for (Fragment fragment : story.getSupportFragmentManager().getFragments())
            if (fragment instanceof ComposeFragment) ((ComposeFragment) fragment).etCompose.setText("Good read");
        send(ShadowAlertDialog.getLatestAlertDialog());
        awaitToast(R.string.toast_success_status_share);
        assertEquals("Good read", last("statuses").get("text").getAsString());
        assertEquals(2, last("statuses").get("external_type").getAsInt());
    }

    @Test
    public void pocketSavesTheStory() throws Exception {
        signedIn(", \"pocket\": {\"consumer_keys\": [\"YOUR_POCKET_CONSUMER_KEY\"], \"access_tokens\": {\"pk-token\": \"ada\"}}");
        setting(R.string.key_pref_pocket_access_token, "pk-token");
        setting(R.string.key_pref_pocket_username, "ada");
        choose(share(open(link(backend, 11))), POCKET);
        awaitToast(R.string.share_action_pocket_success);
        assertEquals("https://news.example/rivers", last("pocket", "items").get("given_url").getAsString());
    }

    @Test
    public void instapaperBookmarksTheStoryWithASignedRequest() throws Exception {
        signedIn(", \"instapaper\": {\"consumer_keys\": [\"YOUR_INSTAPAPER_CONSUMER_KEY\"], \"users\": [{\"user_id\": 1, \"username\": \"ada\"}],"
                + " \"tokens\": {\"ip-token\": {\"user_id\": 1, \"secret\": \"ip-secret\"}}}");
        setting(R.string.key_pref_instapaper_username, "ada");
        setting(R.string.key_pref_instapaper_accesstoken, "ip-token");
        setting(R.string.key_pref_instapaper_access_secret, "ip-secret");
        choose(share(open(link(backend, 11))), INSTAPAPER);
        awaitToast(R.string.share_action_instapaper_success);
        assertEquals("https://news.example/rivers", last("instapaper", "bookmarks").get("url").getAsString());
        assertEquals("Rivers rise", last("instapaper", "bookmarks").get("title").getAsString());
    }

    @Test
    public void bufferQueuesTheComposedUpdateForTheSavedProfiles() throws Exception {
        signedIn(", \"buffer\": {\"tokens\": {\"bf-token\": [\"p1\"]}}");
        setting(R.string.key_pref_buffer_accesstoken, "bf-token");
        setting(R.string.key_pref_buffer_profiles, "[{\"u\":\"ada\",\"s\":\"twitter\",\"a\":\"true\",\"i\":\"p1\"}]");
        choose(share(open(link(backend, 11))), BUFFER);
        send(ShadowAlertDialog.getLatestAlertDialog());
        awaitToast(R.string.share_action_buffer_success);
        assertEquals("p1", last("buffer", "updates").get("profile_id").getAsString());
        assertEquals("https://news.example/rivers", last("buffer", "updates").get("text").getAsString());
    }

    @Test
    public void aProReaderReportsAProblemWithTheStory() throws Exception {
        signedIn("");
        PreferencesManager.getInstance().appPrefs.edit().putInt("Ralvavik_Account_Type", 50).commit();
        ShareDialogFragment dialog = share(open(link(backend, 11)));
        assertEquals(REPORT_PROBLEM, dialog.shareOptions.get(dialog.shareOptions.size() - 1));
        choose(dialog, REPORT_PROBLEM);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        field(shadowOf(details).getView()).setText("Wrong headline");
        send(details);
        awaitToast(R.string.toast_generic_success);
        assertEquals("title", last("problemreports").get("category").getAsString());
        assertEquals("Wrong headline", last("problemreports").get("description").getAsString());
        assertEquals("https://news.example/rivers", last("problemreports").get("url").getAsString());
    }
}
