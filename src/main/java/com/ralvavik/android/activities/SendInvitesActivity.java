package com.ralvavik.android.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvavik.android.R;
import com.ralvavik.android.fragments.InviteContactsFragment;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.ContactsLoader;
import com.ralvavik.android.helpers.PermissionUtils;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.ImportContactsEvent;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Config;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.services.ContactsUploaderService;
import com.ralvavik.android.ui.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen for inviting contacts. It asks for READ_CONTACTS, loads the device contacts in the
 * background, uploads all of them, and shows only those with a non-empty first email.
 */
public class SendInvitesActivity extends BaseActivity {

    // region Fields
    /**
     * Request code for READ_CONTACTS.
     */
    private static final int PERMISSION_REQUEST_READ_CONTACTS = 100;

    /**
     * ID of the newsletter the friends are being invited to follow.
     */
    private Long newsletterId;

    private List<Contact> contacts;

    /**
     * List of the subset of contacts that have a non-empty first email.
     */
    List<Contact> selectedContacts;

    AlertDialog loadingDialog;
    ContactsLoader contactsLoader;

    private Constants.NudgeType nudgeType;
    private static String[] readContactsPermission = {Manifest.permission.READ_CONTACTS};

    InviteContactsFragment inviteFragment;

    private String trackingName;
    private boolean fromInviteCta;
    /**
     * Static, so its value carries over to later instances of this activity. Only the
     * INVITE_FRIENDS branch sets it back to true. It decides whether action_next is visible.
     */
    static boolean nextEnabled = true;
    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_invites);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = getDialog();

        contacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        boolean fromNewsletterDashboard;
        if (bundle == null) {
            newsletterId = null;
            nudgeType = Constants.NudgeType.INVITE_FRIENDS;
            fromInviteCta = false;
            fromNewsletterDashboard = false;
        } else {
            // Stays null when the key is absent, instead of the 0 that getLong would return.
            newsletterId = bundle.containsKey("newsletterIdKey") ? bundle.getLong("newsletterIdKey") : null;
            // A missing or empty nudgeKey falls back to INVITE_FRIENDS.
            nudgeType = StringUtils.isNotEmpty(bundle.getString("nudgeKey")) ? Constants.NudgeType.fromString(bundle.getString("nudgeKey")) : Constants.NudgeType.INVITE_FRIENDS;
            fromNewsletterDashboard = bundle.getBoolean("fromNewsletterDashboard");
            fromInviteCta = bundle.getBoolean("fromInviteCta");
        }
        Logger.getInstance();
        Logger.getInstance().log2(LogLevel.INFO, getClass().getSimpleName() + " from a nudge with type: " + nudgeType.toString());

        String loggerId = Logger.getInstance().referrer;
        // Gives "newsletter/<trackingId>" from the dashboard, otherwise "contacts/<inviteTracking>
        // <trackingId>".
        if (fromNewsletterDashboard) {
            trackingName = String.format("newsletter/%s", loggerId);
        } else {
            trackingName = String.format("contacts/%s %s", Config.getInviteTracking(), loggerId);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only INVITE_FRIENDS places the first fragment and resets nextEnabled. Other nudge types
        // add nothing here.
        switch (nudgeType) {
            case INVITE_FRIENDS:
                nextEnabled = true;
                // Starts with an empty list. Loaded contacts are appended to fragment.contacts in
                // onPostExecute.
                inviteFragment = InviteContactsFragment.newInstance(new ArrayList<Contact>(), newsletterId, trackingName);
                ft.replace(R.id.flContactsContainer, inviteFragment);
                ft.commit();
                break;
            default:
                break;
        }

        // Created before the permission check so that startContactsLoad can use it from either
        // path, including the later permission callback.
        contactsLoader = new ContactsLoader(SendInvitesActivity.this, fromInviteCta);
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Logger.getInstance();
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions has NOT been granted. Requesting permissions.");

            ActivityCompat.requestPermissions(SendInvitesActivity.this, readContactsPermission, PERMISSION_REQUEST_READ_CONTACTS);
        } else {
            Logger.getInstance();
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions have already been granted.");

            startContactsLoad();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_invites, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_next).setVisible(nextEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;

        if (id == android.R.id.home) {
            // Returning false leaves Up navigation to the attached fragments.
            handled = false;
        } else if (id == R.id.action_next) {
            logAction("Selected Continue (%s)");

            // Builds a new fragment holding only the contacts that have an email.
            inviteFragment = InviteContactsFragment.newInstance(selectedContacts, newsletterId, trackingName);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.flContactsContainer, inviteFragment);
            ft.addToBackStack(null);

            ft.commit();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {

        // With an empty back stack this press leaves the activity, so it is logged as Cancel.
        // Otherwise it is logged as Back.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            logAction("Selected Cancel (%s)");
        } else {
            logAction("Selected Back (%s)");
        }

        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check which request we're responding to
        if (requestCode != PERMISSION_REQUEST_READ_CONTACTS) {
            // Other request codes are not handled here.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Logger.getInstance();
        Logger.getInstance().log2(LogLevel.INFO, "Received response for read contacts permission request.");

        // Check if the permission was granted
        if (PermissionUtils.verifyPermissions(grantResults)) {
            Logger.getInstance();
            Logger.getInstance().log2(LogLevel.INFO, "Read Contacts permissions were granted.");

            logAction("Allowed access to contacts (%s)");

            startContactsLoad();
        } else {
            Logger.getInstance();
            Logger.getInstance().log2(LogLevel.WARN, "Read Contacts permissions were NOT granted.");

            logAction("Denied access to contacts (%s)");

            // Lowercasing with Locale.ENGLISH keeps the case mapping the same on every device
            // locale.
            String errorMessage = UIUtils.getPermissionDeniedMessage(getTitle().toString().toLowerCase(Locale.ENGLISH));
            UIUtils.showMessageDialog(this, errorMessage);

            // The dialog is shown only by startContactsLoad, so it may not be showing on this
            // path.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            finish();
        }
    }

    /**
     * Shows the loading dialog, builds the contacts off the UI thread, then fills the fragment on
     * the UI thread.
     */
    private void startContactsLoad() {
        loadingDialog.show();
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(Void... params) {
                ContactsLoader loader = contactsLoader;
                long startTime = System.currentTimeMillis();
                // All five passes fill this one map. Its values become the result list.
                Map contactMap = new HashMap<>();
                loader.loadContacts(contactMap);
                loader.loadEmails(contactMap);
                loader.loadPhoneNumbers(contactMap);
                loader.loadNames(contactMap);
                loader.loadOrganizations(contactMap);
                // Covers all five passes. It is kept on the loader so that onPostExecute can
                // report it.
                loader.loadTimeMillis = System.currentTimeMillis() - startTime;
                Logger.getInstance().log2(LogLevel.INFO, ContactsLoader.TAG + "Total load time (millis): " + loader.loadTimeMillis);
                return new ArrayList<Contact>(contactMap.values());
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                // An empty result shows a toast and closes the activity.
                if (contacts.size() > 0) {
                    // Upload all contacts first
                    ContactsUploaderService.startUpload(SendInvitesActivity.this, contacts);

                    for (Contact contact : contacts) {
                        // Only contacts with a non-empty first email can be selected. The upload
                        // above still sends every contact.
                        if (StringUtils.isNotEmpty(contact.getFirstEmail())) {
                            selectedContacts.add(contact);
                        }
                    }
                    if (selectedContacts.size() == 0) {
                        // Hides Next. invalidateOptionsMenu makes onPrepareOptionsMenu run again
                        // with the new value.
                        nextEnabled = false;
                        SendInvitesActivity.this.invalidateOptionsMenu();
                    }

                    InviteContactsFragment fragment = inviteFragment;
                    int contactCount = contacts.size();
                    long loadTime = contactsLoader.loadTimeMillis;
                    fragment.contacts.addAll(selectedContacts);
                    ImportContactsEvent event = new ImportContactsEvent();
                    // Counts every loaded contact, not only the selected ones.
                    event.metrics.put("contacts_imported", contactCount);
                    event.metrics.put("load_time_ms", loadTime);
                    fragment.processContacts(event);
                    InviteContactsFragment.getRecyclerAdapter(fragment).notifyDataSetChanged();
                } else {
                    logAction("Found no contacts on device (%s)");

                    UIUtils.showToast(SendInvitesActivity.this, R.string.toast_no_contacts);
                    finish();
                }

                // Runs after both branches, so the dialog is dismissed whether or not contacts
                // were found.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }.execute();
    }

    private void logAction(String action) {
        Logger.getInstance();
        Logger.getInstance().logFormatted(action, trackingName);
    }
}
