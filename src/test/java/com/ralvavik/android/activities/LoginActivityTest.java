package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import backend.BackendServer;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.AddAccountFragment;
import com.ralvavik.android.fragments.LoginFragmentTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Right after the first sign-in, a new member with no linked account is offered to add one. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private LoginActivity activity;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start(LoginFragmentTest.data("{\"userid\": 5, \"account\": {}}"));
        User.setUserToken(backend.issueToken(5));
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.clearTwitterSession();
        LoginFragmentTest.settle(backend);
    }

    private AddAccountFragment signIn() {
        activity.onSignedIn();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.flLoginServices);
        assertTrue(shown instanceof AddAccountFragment);
        return (AddAccountFragment) shown;
    }

    @Test
    public void addingTwitterLinksItToTheMemberAndOpensHome() throws Exception {
        AddAccountFragment addAccount = signIn();
        LoginFragmentTest.twitterSession("ada@example.com");
        addAccount.getView().findViewById(R.id.btnTwitter).performClick();
        assertEquals(NavDrawerActivity.class.getName(), LoginFragmentTest.startedActivity(activity));
        JsonObject account = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account");
        assertEquals(9001, account.getAsJsonArray("external_users").get(0).getAsJsonObject().get("externalUserid").getAsLong());
        assertEquals("ada@example.com", account.get("emailAddress").getAsString());
        assertEquals(5, User.getUserId());
        assertTrue(User.isTwitterLinked());
    }

    @Test
    public void skipOpensHomeAndTheOfferIsMadeOnce() throws Exception {
        signIn().btnSkip.performClick();
        assertEquals(NavDrawerActivity.class.getName(), LoginFragmentTest.startedActivity(activity));
        assertNotEquals(0L, PreferencesManager.getInstance().appPrefs.getLong("missingAccountReminderTimeDefaultsKey", 0L));
        // the next sign-in goes straight home
        activity.onSignedIn();
        assertEquals(NavDrawerActivity.class.getName(), LoginFragmentTest.startedActivity(activity));
    }
}
