package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.ralvavik.android.activities.NavDrawerActivity;
import backend.BackendServer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home asks a member without an e-mail address for one, and the address is saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogFragmentTest {
    private BackendServer backend;
    private NavDrawerActivity host;
    private EmailDialogFragment prompt;

    @Before
    public void openHomeWithoutAnEmail() throws Exception {
        backend = Backend.start("{\"config\": {}, \"users\": [{\"userid\": 5, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        host = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment shown : host.getSupportFragmentManager().getFragments()) {
            if (shown instanceof EmailDialogFragment) prompt = (EmailDialogFragment) shown;
        }
        assertTrue(prompt.getDialog().isShowing());
    }

    @After
    public void tearDown() throws InterruptedException {
        LoginFragmentTest.settle(backend);
    }

    private void submit(String email) {
        prompt.etEmail.setText(email);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject account() {
        return backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("account");
    }

    @Test
    public void theAddressIsSavedAndTheMemberIsNotAskedAgain() throws Exception {
        submit(" ada@example.com ");
        Backend.await(User::hasEmailAddress);
        assertEquals(host.getString(R.string.description_add_email_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("ada@example.com", account().get("emailAddress").getAsString());
        assertFalse(account().get("emailAddressVerified").getAsBoolean());
        assertFalse(User.isEmailAddressVerified());
        assertFalse(SafeParcelWriter.shouldPromptForEmail(host, User.getUserId()));
    }

    @Test
    public void anEmptyAddressKeepsTheDialogOpen() {
        submit("");
        assertEquals(host.getString(R.string.blank_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.getDialog().isShowing());
        assertFalse(account().has("emailAddress"));
    }

    @Test
    public void aMalformedAddressIsRefusedWithTheServersMessage() throws Exception {
        submit("ada.example.com");
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        assertFalse(account().has("emailAddress"));
        assertFalse(User.hasEmailAddress());
    }
}
