package com.ralvavik.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;
import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvavik.android.Backend;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.InviteChoicesDialogFragment;
import com.ralvavik.android.fragments.InviteContactsFragment;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.services.ContactsUploaderService;
import com.ralvavik.android.services.RefreshConfigService;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Add subscribers from the drawer: the pre-ask, the contacts read and uploaded, recommended ones invited. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsActivityTest {
    /** The device's address book: Grace (name, company-less, e-mail), Alan (name, e-mail), and a bare address. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                rows.addRow(new Object[] {1L, "Grace Hopper"});
                rows.addRow(new Object[] {2L, "Alan Turing"});
                rows.addRow(new Object[] {3L, "bob@example.com"});
            } else if (uri.equals(Email.CONTENT_URI)) {
                rows.addRow(new Object[] {1L, "grace@example.com"});
                rows.addRow(new Object[] {2L, "alan@example.com"});
                rows.addRow(new Object[] {3L, "bob@example.com"});
            } else if (args != null && args[0].equals(StructuredName.CONTENT_ITEM_TYPE)) {
                rows.addRow(new Object[] {1L, "Grace", null, "Hopper"});
                rows.addRow(new Object[] {2L, "Alan", null, "Turing"});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BackendServer backend;

    @Before
    public void signedIn() throws Exception {
        backend = Backend.start("{\"config\": {\"add_subscribers_title_text\": \"Add subscribers\", \"add_subscribers_next_button_text\": \"Invite\","
                + " \"add_subscribers_description_text\": \"Pick who gets your newsletter\"}, \"users\": [{\"userid\": 5, \"account\": {\"emailAddress\": \"ada@example.com\", \"emailAddressVerified\": true},"
                + " \"settings\": [{\"name\": \"disable_sharing\", \"value\": \"no\"}]}]}");
        User.setUserToken(backend.issueToken(5));
        User.setUserId(5);
        User.applyAccountContainer(InstapaperApiClient.getRalvavikService().getAccount(User.getUserToken()));
        User.refreshAccountInfo();
        Backend.await(() -> User.isEmailAddressVerified());
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String out = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += text(((ViewGroup) view).getChildAt(i));
        return out;
    }

    /** Home's drawer row Add subscribers, then Allow in the pre-ask: the invite screen it starts. */
    private InviteContactsActivity openFromDrawer(boolean configFetched) {
        NavDrawerActivity home = Robolectric.buildActivity(NavDrawerActivity.class, new Intent()).setup().get();
        // the config home fetches (the invite screen's texts and ranking read it)
        Intent refresh = started(RefreshConfigService.class);
        if (configFetched) Robolectric.buildService(RefreshConfigService.class, refresh).create().startCommand(0, 1);
        ListAdapter drawer = home.drawerList.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) rows.add(text(drawer.getView(i, null, home.drawerList)));
        int row = rows.indexOf("Add subscribers");
        home.drawerList.performItemClick(null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InviteContactsActivity.class, next).setup().get();
    }

    /** The last start of that service the app asked for, as Android would run it. */
    private static Intent started(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (next.getComponent().getClassName().equals(service.getName())) found = next;
        return found;
    }

    private static final String[] READ_CONTACTS = {"android.permission.READ_CONTACTS"};

    @Test
    public void recommendedContactsAreUploadedPreselectedAndInvited() throws Exception {
        InviteContactsActivity invite = openFromDrawer(true);
        assertEquals("Add subscribers", invite.getTitle().toString());
        shadowOf(invite.getApplication()).grantPermissions(READ_CONTACTS);
        invite.onRequestPermissionsResult(100, READ_CONTACTS, new int[] {PackageManager.PERMISSION_GRANTED});
        InviteContactsFragment list = invite.inviteContactsFragment;
        Backend.await(() -> list.contacts.size() == 3);
        // the upload service sends every contact read
        Intent upload = started(ContactsUploaderService.class);
        Robolectric.buildService(ContactsUploaderService.class, upload).get().onHandleIntent(upload);
        Backend.await(() -> backend.data().getAsJsonArray("users").get(0).getAsJsonObject().has("contacts"));
        assertEquals(3, backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("contacts").size());
        // the two with a name are recommended and selected
        assertEquals(2, InviteContactsFragment.getSelectedContacts(list).size());

        // Invite, then the choices page's #invite
        list.onOptionsItemSelected(shadowOf(invite).getOptionsMenu().findItem(R.id.action_next));
        invite.getSupportFragmentManager().executePendingTransactions();
        InviteChoicesDialogFragment choices = (InviteChoicesDialogFragment) invite.getSupportFragmentManager()
                .findFragmentByTag(InviteChoicesDialogFragment.TAG);
        WebView page = choices.wvInviteChoices;
        assertEquals("https://app.example/invitechoices?count=2", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, "https://app.example/invitechoices?count=2#invite", false);
        Backend.await(() -> backend.data().getAsJsonArray("users").get(0).getAsJsonObject().has("invited_contacts"));
        JsonArray invited = backend.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("invited_contacts");
        assertEquals(2, invited.size());
        assertTrue(invited.toString().contains("grace@example.com") && invited.toString().contains("alan@example.com"));
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !invite.isFinishing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void beforeTheConfigArrivesTheScreenUsesItsDefaults() throws Exception {
        InviteContactsActivity invite = openFromDrawer(false);
        assertEquals(invite.getString(R.string.title_activity_send_invites), invite.getTitle().toString());
        shadowOf(invite.getApplication()).grantPermissions(READ_CONTACTS);
        invite.onRequestPermissionsResult(100, READ_CONTACTS, new int[] {PackageManager.PERMISSION_GRANTED});
        Backend.await(() -> invite.inviteContactsFragment.contacts.size() == 3);
        assertEquals(2, InviteContactsFragment.getSelectedContacts(invite.inviteContactsFragment).size());
    }

    @Test
    public void deniedContactsAccessClosesTheScreenWithAToast() {
        InviteContactsActivity invite = openFromDrawer(true);
        invite.onRequestPermissionsResult(100, READ_CONTACTS, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(invite.isFinishing());
        assertEquals(invite.getString(R.string.import_contacts_dialog_description, "add subscribers"), ShadowToast.getTextOfLatestToast());
    }
}
