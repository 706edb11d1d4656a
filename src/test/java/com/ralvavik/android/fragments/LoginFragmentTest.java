package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.LoginActivity;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Skip and Twitter sign-in from the login screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private static final String[] SESSION = {"userId", "userName", "token", "secret", "email"};
    private BackendServer backend;
    private LoginActivity activity;
    private LoginFragment login;


    /** Lets the calls a job left in flight (push registration, logging) end before the next test. */
    public static void settle(BackendServer backend) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) backend.stop();
    }

    /** The Twitter account the stand-in signs in with: id 9001, tokens tw-token / tw-secret. */
    public static void twitterSession(String email) {
        String[] values = {"9001", "adareader", "tw-token", "tw-secret", email};
        for (int i = 0; i < SESSION.length; i++) {
            if (values[i] == null) System.clearProperty("twitter.session." + SESSION[i]);
            else System.setProperty("twitter.session." + SESSION[i], values[i]);
        }
    }

    public static void clearTwitterSession() {
        for (String key : SESSION) System.clearProperty("twitter.session." + key);
    }

    public static String data(String users) {
        return "{\"config\": {\"min_friends\": 2}, \"new_account\": {\"type\": 2, \"typeName\": \"Member\"},"
                + " \"twitter_users\": [{\"id\": 9001, \"oauth_token\": \"tw-token\", \"oauth_token_secret\": \"tw-secret\","
                + " \"name\": \"Ada Reader\", \"username\": \"adareader\"}], \"users\": [" + users + "]}";
    }

    public static String startedActivity(Activity activity) throws InterruptedException {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void openLogin(String users) throws Exception {
        backend = Backend.start(data(users));
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flLoginServices);
        // the first config fetch hides the buttons until it ends
        Backend.await(() -> login.btnSkip.getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() throws InterruptedException {
        clearTwitterSession();
        settle(backend);
    }

    @Test
    public void skipSignsInAnonymouslyAndOpensHome() throws Exception {
        openLogin("");
        // the login screen shows the layout's buttons, bound to the fragment; the config is saved
        assertSame(activity.findViewById(R.id.btnTwitter), login.btnTwitter);
        assertSame(activity.findViewById(R.id.btnSkip), login.btnSkip);
        assertTrue(login.btnTwitter.isShown() && login.btnSkip.isShown());
        assertNotNull(ConfigHelper.loadConfig());

        login.btnSkip.performClick();
        assertEquals(NavDrawerActivity.class.getName(), startedActivity(activity));
        JsonObject data = backend.data();
        JsonObject user = data.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("Android", user.getAsJsonArray("devices").get(0).getAsJsonObject().get("device_os_name").getAsString());
        assertEquals(user.get("userid").getAsLong(), data.getAsJsonObject("sessions").get(User.getUserToken()).getAsLong());
        assertEquals(user.get("userid").getAsLong(), User.getUserId());
        assertTrue(User.isAnonymous());
    }

    @Test
    public void skipOfflineShowsTheNoConnectionDialog() throws Exception {
        openLogin("");
        ConnectivityManager manager = (ConnectivityManager) RalvavikApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        login.btnSkip.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.offline_connection), shadowOf(dialog).getMessage().toString());
        assertEquals(0, backend.data().getAsJsonArray("users").size());
        assertNull(User.getUserToken());
    }

    @Test
    public void skipWhileTheServerCannotBeReachedBringsTheButtonsBack() throws Exception {
        openLogin("");
        backend.stop();
        login.btnSkip.performClick();
        Backend.await(() -> login.btnSkip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.pbLogin.getVisibility());
        assertNull(User.getUserToken());
    }

    @Test
    public void twitterSignInLinksTheAccountAsksForTheEmailAndOpensHome() throws Exception {
        openLogin("");
        twitterSession("ada@example.com");
        login.btnTwitter.performClick();
        assertEquals(NavDrawerActivity.class.getName(), startedActivity(activity));
        JsonObject account = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account");
        assertEquals(9001, account.getAsJsonArray("external_users").get(0).getAsJsonObject().get("externalUserid").getAsLong());
        // the account had no e-mail: the one Twitter shares is saved as verified
        assertEquals("ada@example.com", account.get("emailAddress").getAsString());
        assertTrue(account.get("emailAddressVerified").getAsBoolean());
        assertTrue(User.isTwitterLinked());
        assertFalse(User.isAnonymous());
        assertEquals(account.get("userid").getAsLong(), User.getUserId());
    }

    @Test
    public void twitterSignInGoesOnWhenTwitterSharesNoEmail() throws Exception {
        openLogin("");
        twitterSession(null);
        login.btnTwitter.performClick();
        assertEquals(NavDrawerActivity.class.getName(), startedActivity(activity));
        assertFalse(backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account").has("emailAddress"));
        assertTrue(User.isTwitterLinked());
    }

    @Test
    public void twitterAccountOfAnotherMemberAsksToMergeThem() throws Exception {
        openLogin("{\"userid\": 1, \"account\": {\"emailAddress\": \"ada@example.com\", \"external_users\":"
                + " [{\"type\": 1, \"typeName\": \"Twitter\", \"externalUserid\": 9001, \"name\": \"Ada Reader\"}]}},"
                + " {\"userid\": 2, \"account\": {}}");
        User.setUserToken(backend.issueToken(2));
        twitterSession(null);
        login.btnTwitter.performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Merge Accounts?", shadowOf(merge).getTitle().toString());
        assertTrue(shadowOf(merge).getMessage().toString().contains("account (Ada Reader)."));
        merge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(NavDrawerActivity.class.getName(), startedActivity(activity));
        // the anonymous member went into the Twitter account's owner
        assertEquals(1, backend.data().getAsJsonArray("users").size());
        assertEquals(1, User.getUserId());
    }

    @Test
    public void twitterCredentialsTheServerRefusesShowItsMessage() throws Exception {
        openLogin("");
        twitterSession(null);
        System.setProperty("twitter.session.secret", "revoked");
        login.btnTwitter.performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Twitter did not accept these credentials. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertNull(User.getUserToken());
    }

    @Test
    public void twitterSignInWhileTheServerCannotBeReachedSaysSo() throws Exception {
        openLogin("");
        twitterSession(null);
        backend.stop();
        login.btnTwitter.performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.offline_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void twitterSignInWithoutASessionBringsTheButtonsBack() throws Exception {
        openLogin("");
        login.btnTwitter.performClick();
        assertEquals(View.INVISIBLE, login.btnSkip.getVisibility());
        // the kit's sign-in screen comes back cancelled (request code 140)
        activity.onActivityResult(140, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, login.btnTwitter.getVisibility());
        assertEquals(View.VISIBLE, login.btnSkip.getVisibility());
        assertEquals(View.GONE, login.pbLogin.getVisibility());
        assertEquals(0, backend.data().getAsJsonArray("users").size());
    }
}
