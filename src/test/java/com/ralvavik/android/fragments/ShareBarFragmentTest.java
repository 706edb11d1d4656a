package com.ralvavik.android.fragments;

import static com.ralvavik.android.activities.StoryWebViewActivityTest.link;
import static com.ralvavik.android.activities.StoryWebViewActivityTest.open;
import static com.ralvavik.android.activities.StoryWebViewActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.activities.StoryWebViewActivityTest;
import com.ralvavik.android.activities.WebBrowserActivity;
import com.ralvavik.android.models.StoryResource;
import com.ralvavik.android.adapters.ExternalStatusesAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.models.ExternalStatus;
import com.ralvavik.android.models.SharedLink;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The story's social sheet (who shared it, suggestions), reply to and retweet a friend's tweet, like, comment on and share a friend's Facebook post. */
@RunWith(RobolectricTestRunner.class)
public class ShareBarFragmentTest {
    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start(StoryWebViewActivityTest.DATA + "}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ExternalStatusesAdapter.ViewHolder status(StoryWebViewActivity story, String statusId) throws InterruptedException {
        View row = row(story, o -> o instanceof ExternalStatus && statusId.equals(((ExternalStatus) o).getStatusId()));
        ExternalStatusesAdapter.ViewHolder vh = (ExternalStatusesAdapter.ViewHolder) row.getTag();
        row.performClick();
        assertEquals(View.VISIBLE, vh.rlActions.getVisibility());
        return vh;
    }

    private static ComposeFragment compose(StoryWebViewActivity story) {
        for (Fragment fragment : story.getSupportFragmentManager().getFragments())
            if (fragment instanceof ComposeFragment && ((ComposeFragment) fragment).etCompose != null) return (ComposeFragment) fragment;
        return null;
    }

    private JsonObject lastAction() {
        return backend.data().getAsJsonArray("status_actions").get(backend.data().getAsJsonArray("status_actions").size() - 1).getAsJsonObject();
    }

    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theLikeCountOpensTheSheetOfWhoSharedTheStoryAndSuggestedStories() throws Exception {
        StoryWebViewActivity story = open(link(backend, 11));
        TextView likeCount = story.findViewById(R.id.btnLikeCount);
        assertEquals("2", likeCount.getText().toString());
        likeCount.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(story.slidingContainer).getState());
        row(story, o -> o instanceof SharedLink && ((SharedLink) o).getStoryUrlId() == 12);
        ListView sheet = story.findViewById(R.id.lvSocialSheet);
        int statuses = 0;
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) if (sheet.getAdapter().getItem(i) instanceof ExternalStatus) statuses++;
        assertEquals(2, statuses);
        // a related resource opens in the in-app browser
        row(story, o -> o instanceof StoryResource).performClick();
        Intent resource = shadowOf(story).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), resource.getComponent().getClassName());
        assertEquals("https://maps.example/floods", resource.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }

    @Test
    public void aFriendsTweetIsRepliedToAndRetweeted() throws Exception {
        StoryWebViewActivity story = open(link(backend, 11));
        ExternalStatusesAdapter.ViewHolder vh = status(story, "t1");
        // the row says who shared it and how long ago
        assertEquals("Grace Hopper", vh.tvName.getText().toString());
        assertEquals("@grace", vh.tvUsername.getText().toString());
        assertTrue(vh.tvRelativeTime.getText().toString().matches("\\d+d"));
        // without a linked Twitter account the reader is told to sign in
        vh.ivFirstAction.performClick();
        assertEquals(story.getString(R.string.alert_error_title_not_logged_in), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        User.setTwitterLinked(true);
        vh.ivFirstAction.performClick();
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = field(shadowOf(reply).getView());
        assertEquals("@grace ", text.getText().toString());
        text.append("Agreed");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> story.getString(R.string.alert_success_reply_tweeting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("reply", lastAction().get("action").getAsString());
        assertEquals("@grace Agreed", lastAction().get("text").getAsString());

        vh.ivSecondAction.performClick();
        Backend.await(() -> story.getString(R.string.alert_success_retweeting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("t1", lastAction().get("statusId").getAsString());
        assertEquals("retweet", lastAction().get("action").getAsString());
    }

    @Test
    public void aFacebookPostIsLikedCommentedAndSharedOnceThePublishPermissionIsGranted() throws Exception {
        User.setFacebookLinked(true);
        StoryWebViewActivity story = open(link(backend, 11));
        ExternalStatusesAdapter.ViewHolder vh = status(story, "f1");
        // without publish permission the Facebook login asks for it first
        vh.ivFirstAction.performClick();
        Intent login = shadowOf(story).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(ShareBarFragment.getPendingAction() != null);

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "51",
                Collections.singleton("publish_actions"), null, null, null, null));
        vh.ivFirstAction.performClick();
        Backend.await(() -> story.getString(R.string.toast_generic_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("f1", lastAction().get("statusId").getAsString());
        assertEquals("like", lastAction().get("action").getAsString());
        // an empty comment is not posted
        vh.ivSecondAction.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        vh.ivSecondAction.performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        field(shadowOf(comment).getView()).setText("So true");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> backend.data().getAsJsonArray("status_actions").size() == 2);
        assertEquals("comment", lastAction().get("action").getAsString());
        assertEquals("So true", lastAction().get("text").getAsString());
        // share: the server's share text, composed and posted to Facebook
        vh.ivThirdAction.performClick();
        Backend.await(() -> compose(story) != null);
        compose(story).etCompose.setText("Look");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> backend.data().has("statuses"));
        JsonObject posted = backend.data().getAsJsonArray("statuses").get(0).getAsJsonObject();
        assertEquals("Look", posted.get("text").getAsString());
        assertEquals(2, posted.get("external_type").getAsInt());
        assertEquals("https://news.example/rivers", posted.get("share_url").getAsString());
    }
}
