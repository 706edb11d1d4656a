package com.ralvavik.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import backend.BackendServer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.EmailPromptHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J8: a member without an e-mail address is asked for one (as the home screen and the feeds ask:
 * SafeParcelWriter.a(context, userId), then the prompt) and the address is saved to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogFragmentTest {
    private BackendServer backend;
    private FragmentActivity host;
    private EmailDialogFragment prompt;

    @Before
    public void askForTheEmail() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LoginFragmentTest.freshApp();
        backend = Backend.start("{\"users\": [{\"userid\": 5, \"account\": {}}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(SafeParcelWriter.a(host, User.getUserId()));
        SafeParcelWriter.a(host, (EmailPromptHelper.EmailPromptCallback) null);
        shadowOf(Looper.getMainLooper()).idle();
        prompt = (EmailDialogFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        backend.stop();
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
        assertFalse(SafeParcelWriter.a(host, User.getUserId()));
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
