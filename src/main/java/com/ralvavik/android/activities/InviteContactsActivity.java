/*
 * Shows the invite-contacts screen and fills it with device contacts that have an email address.
 * onCreate reads the intent extras and the logger referrer to build trackingLabel, then places an
 * InviteContactsFragment with an empty list in the container. Contacts load on a background
 * AsyncTask, either at once when READ_CONTACTS is already granted or after
 * onRequestPermissionsResult receives a grant. When loading finishes, the full list goes to
 * ContactsUploaderService and the email-bearing subset is appended to the fragment's list before
 * its adapter is refreshed. An empty load or a denial logs a tracked event, shows a toast and
 * finishes the activity.
 */
package com.ralvavik.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.fragments.InviteContactsFragment;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.ContactsLoader;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.ImportContactsEvent;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Config;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.services.ContactsUploaderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class InviteContactsActivity extends BaseActivity {

    private static final String CONTACTS_PERMISSION = "android.permission.READ_CONTACTS";
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * passed to super.
     */
    private static final int READ_CONTACTS_REQUEST = 100;

    public static String[] readContactsPermissions = new String[]{CONTACTS_PERMISSION};

    public ContactsLoader contactsLoader;
    /**
     * Holds only the contacts that have a first email, appended by addContactsWithEmail; onCreate
     * starts it as an empty list.
     */
    public List<Contact> contacts;
    public InviteContactsFragment inviteContactsFragment;
    /**
     * Fills the single %s of every message passed to logTracked, so it must be set before any
     * tracked event is logged.
     */
    public String trackingLabel;

    /**
     * Shown before each contacts load and dismissed when the load finishes or the permission is
     * denied.
     */
    public AlertDialog loadingDialog;
    public boolean fromInviteCta;
    /**
     * Stays null unless the extras contain newsletterIdKey.
     */
    public Long newsletterId;
    public Constants.NudgeType nudgeType;

    @Override
    public void onBackPressed() {
        logTracked("Selected Cancel (%s)");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
        // contacts are still loading.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(UIUtils.getString(R.string.loading_message));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        loadingDialog = progressDialog;

        contacts = new ArrayList<>();
        boolean fromNewsletterDashboard = false;
        Bundle bundle = getIntent().getExtras();
        // With no extras the defaults are no newsletter, the INVITE_FRIENDS nudge and not coming
        // from the invite call to action.
        if (bundle == null) {
            newsletterId = null;
            nudgeType = Constants.NudgeType.INVITE_FRIENDS;
            fromInviteCta = false;
        } else {
            newsletterId = null;
            if (bundle.containsKey("newsletterIdKey")) {
                newsletterId = bundle.getLong("newsletterIdKey");
            }
            // A missing or empty nudgeKey falls back to INVITE_FRIENDS; any other value is parsed
            // by NudgeType.fromString.
            nudgeType = StringUtils.isNotEmpty(bundle.getString("nudgeKey"))
                    ? Constants.NudgeType.fromString(bundle.getString("nudgeKey"))
                    : Constants.NudgeType.INVITE_FRIENDS;
            fromNewsletterDashboard = bundle.getBoolean("fromNewsletterDashboard");
            fromInviteCta = bundle.getBoolean("fromInviteCta");
        }

        Logger.getInstance().log2(LogLevel.INFO, InviteContactsActivity.class.getSimpleName() + " from a nudge with type: " + nudgeType.toString());

        String analyticsLabel = Logger.getInstance().referrer;
        // With referrer "home", a dashboard launch gives "newsletter/home", while any other launch
        // gives "contacts/", then the Config invite tracking value, a space and "home".
        if (fromNewsletterDashboard) {
            trackingLabel = String.format("newsletter/%s", analyticsLabel);
        } else {
            trackingLabel = String.format("contacts/%s %s", Config.getInviteTracking(), analyticsLabel);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The fragment starts with an empty list; contacts are appended to it only after a load
        // completes, so it shows nothing until then.
        inviteContactsFragment = InviteContactsFragment.newInstance(new ArrayList<Contact>(), newsletterId, trackingLabel);
        fragmentTransaction.replace(R.id.flInviteContactsContainer, inviteContactsFragment, null);
        fragmentTransaction.commit();

        // The loader is created before the permission check so both the immediate path and the
        // permission-result path can use it.
        contactsLoader = new ContactsLoader(this, fromInviteCta);
        // Without the permission, onCreate only issues the request; loading waits for
        // onRequestPermissionsResult with READ_CONTACTS_REQUEST.
        if (ContextCompat.checkSelfPermission(this, CONTACTS_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions has NOT been granted. Requesting permissions.");
            ActivityCompat.requestPermissions(this, readContactsPermissions, READ_CONTACTS_REQUEST);

        } else {
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions have already been granted.");

            loadingDialog.show();
            // loadContacts runs off the main thread, and onPostExecute runs back on it, so the
            // fragment, adapter and dialog are touched only there.
            new AsyncTask<Void, Void, List<Contact>>() {

                @Override
                protected List<Contact> doInBackground(Void... params) {
                    return contactsLoader.loadContacts();
                }

                @Override
                protected void onPostExecute(List<Contact> contacts) {
                    if (contacts.size() > 0) {
                        // Every loaded contact is uploaded, including those with no email, whereas
                        // the fragment receives only the email-bearing ones.
                        ContactsUploaderService.startUpload(InviteContactsActivity.this, contacts);

                        InviteContactsActivity.this.addContactsWithEmail(contacts);

                        // load the contacts
                        inviteContactsFragment.contacts.addAll(InviteContactsActivity.this.contacts);
                        ImportContactsEvent event = new ImportContactsEvent();
                        // contacts_imported counts every loaded contact, not only those kept. For
                        // example, with 10 loaded and 6 having an email, the fragment gets 6 while
                        // the metric records 10.
                        event.metrics.put("contacts_imported", contacts.size());
                        event.metrics.put("load_time_ms", contactsLoader.loadTimeMillis);

                        inviteContactsFragment.processContacts(event);
                        // The adapter is notified after processContacts so the list reflects the
                        // appended contacts.
                        InviteContactsFragment.getRecyclerAdapter(inviteContactsFragment).notifyDataSetChanged();
                    } else {
                        // When nothing is loaded the activity closes; the dialog is still
                        // dismissed below because onPostExecute continues after finish().
                        logTracked("Found no contacts on device (%s)");
                        UIUtils.showToast(InviteContactsActivity.this, R.string.toast_no_contacts);
                        finish();
                    }

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_CONTACTS_REQUEST) {
            Logger.getInstance().log2(LogLevel.INFO, "Received response for read contacts permission request.");

            // On a grant this runs the same load, upload and populate steps as the already-granted
            // branch of onCreate.
            if (SafeParcelWriter.allGranted(grantResults)) {
                Logger.getInstance().log2(LogLevel.INFO, "Read Contacts permissions were granted.");
                logTracked("Allowed access to contacts (%s)");
                loadingDialog.show();
                new AsyncTask<Void, Void, List<Contact>>() {

                    @Override
                    protected List<Contact> doInBackground(Void... params) {
                        return contactsLoader.loadContacts();
                    }

                    @Override
                    protected void onPostExecute(List<Contact> contacts) {
                        if (contacts.size() > 0) {
                            ContactsUploaderService.startUpload(InviteContactsActivity.this, contacts);

                            InviteContactsActivity.this.addContactsWithEmail(contacts);

                            inviteContactsFragment.contacts.addAll(InviteContactsActivity.this.contacts);
                            ImportContactsEvent event = new ImportContactsEvent();
                            event.metrics.put("contacts_imported", contacts.size());
                            event.metrics.put("load_time_ms", contactsLoader.loadTimeMillis);

                            inviteContactsFragment.processContacts(event);
                            InviteContactsFragment.getRecyclerAdapter(inviteContactsFragment).notifyDataSetChanged();
                        } else {
                            logTracked("Found no contacts on device (%s)");
                            UIUtils.showToast(InviteContactsActivity.this, R.string.toast_no_contacts);
                            finish();
                        }

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }.execute();
            } else {
                // On denial the toast text is formatted with the activity title in lowercase; for
                // example, the title "Invite Friends" becomes "invite friends". The activity then
                // finishes.
                Logger.getInstance().log2(LogLevel.WARN, "Read Contacts permissions were NOT granted.");

                // Permission is not granted
                logTracked("Denied access to contacts (%s)");

                // Explain to the user that the feature is unavailable because
                // the features requires a permission that the user has denied.
                UIUtils.showToast(this,
                        UIUtils.getFormattedString(R.string.import_contacts_dialog_description,
                                new Object[]{getTitle().toString().toLowerCase(Locale.ENGLISH)})
                );

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                finish();
            }
        } else {
            // Pass the results onward to super
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Formats the event pattern with trackingLabel; for example, "Selected Cancel (%s)" with label
     * "newsletter/home" logs "Selected Cancel (newsletter/home)".
     */
    public final void logTracked(String event) {
        Logger.getInstance().logFormatted(event, new Object[]{trackingLabel});
    }

    /**
     * Appends to the contacts field rather than replacing it, which is why this.contacts is needed
     * where the parameter shadows it. Contacts whose first email is null or empty are skipped.
     */
    public final void addContactsWithEmail(List<Contact> contacts) {
        for (Contact contact : contacts) {
            if (StringUtils.isNotEmpty(contact.getFirstEmail())) {
                this.contacts.add(contact);
            }
        }
    }
}
