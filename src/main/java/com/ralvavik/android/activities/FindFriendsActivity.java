/*
 * Reads the device's contacts, uploads them, and lists the ones that match other users of the
 * service. onCreate adds FindFriendsFragment. If READ_CONTACTS is already granted, it loads
 * contacts on an AsyncTask behind a progress dialog; otherwise it requests the permission with
 * code 100, and the same load runs from onRequestPermissionsResult. uploadContacts posts the
 * loaded list, addMatchedContacts filters the server's reply into this activity's list, and that
 * list is copied into the fragment's list and adapter. An empty contact list, a denied permission,
 * the offline dialog's second action, or an API error that handleApiError does not take all finish
 * the activity.
 */
package com.ralvavik.android.activities;

import android.Manifest;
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
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.fragments.FindFriendsFragment;
import com.ralvavik.android.helpers.ContactsLoader;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.models.ImportedContacts;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.services.ContactsUploaderService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFriendsActivity extends BaseActivity {
    /**
     * Built once in onCreate from the tracking id and the logger's referrer. Every logMessage call
     * substitutes it into the format's %s.
     */
    String logPrefix;
    /**
     * Shown before each contact load and before an upload. Every exit path checks isShowing before
     * dismissing it.
     */
    private AlertDialog progressDialog;
    private ContactsLoader contactsLoader;
    /**
     * Holds only contacts that addMatchedContacts accepted, not the full device list.
     */
    private List<Contact> contacts;
    /**
     * The one permission requested with code 100.
     */
    private static String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
    private FindFriendsFragment friendsFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        logPrefix = String.format("contacts/%s %s", ConfigHelper.getSubscribersTrackingId(), Logger.getInstance().referrer);
        ProgressDialog d = new ProgressDialog(this);
        d.setMessage(UIUtils.getString(R.string.loading_message));
        d.setIndeterminate(true);
        // Not cancelable, so the back key cannot dismiss it while contacts load.
        d.setCancelable(false);
        progressDialog = d;

        contacts = new ArrayList<>();


        friendsFragment = new FindFriendsFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.flContactsContainer, friendsFragment, null);
        t.commit();

        contactsLoader = new ContactsLoader(this, false);

        //region Contacts Permissions

        // Check if the Read contacts permission has already been granted
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // READ_CONTACTS already granted. Start contacts retrieval operations.
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions have already been granted.");
            progressDialog.show();
            // loadContacts runs off the main thread, and onPostExecute runs back on it. The
            // parameter named contacts shadows the field, so the size check is on the freshly
            // loaded list.
            new AsyncTask<Void, Void, List<Contact>>() {
                @Override
                protected List<Contact> doInBackground(final Void... params) {
                    return contactsLoader.loadContacts();
                }

                @Override
                protected void onPostExecute(final List<Contact> contacts) {
                    if (contacts.size() > 0) {
                        uploadContacts(contacts);
                    } else {
                        logMessage("Found no contacts on device (%s)");
                        UIUtils.showToast(FindFriendsActivity.this, R.string.toast_no_contacts);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                }
            }.execute();
        } else {
            // READ_CONTACTS has not been granted yet. Request it directly.
            Logger.getInstance().log2(LogLevel.INFO, "Contact permissions has NOT been granted. Requesting permissions.");
            // 100 is the request code that onRequestPermissionsResult matches. The result arrives
            // there asynchronously.
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
        //endregion
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only code 100 is handled here; any other code goes to the superclass.
        if (requestCode == 100) {
            Logger.getInstance().log2(LogLevel.INFO, "Received response for read contacts permission request.");

            // We have requested access to the contacts.
            if (SafeParcelWriter.allGranted(grantResults)) {
                // Permission has been granted. Start contacts retrieval operations.
                Logger.getInstance().log2(LogLevel.INFO, "Read Contacts permissions were granted.");
                logMessage("Allowed access to contacts (%s)");

                progressDialog.show();
                // Same load and empty-list handling as the already-granted path in onCreate.
                new AsyncTask<Void, Void, List<Contact>>() {
                    @Override
                    protected List<Contact> doInBackground(final Void... params) {
                        return contactsLoader.loadContacts();
                    }

                    @Override
                    protected void onPostExecute(final List<Contact> contacts) {
                        if (contacts.size() > 0) {
                            uploadContacts(contacts);
                        } else {
                            logMessage("Found no contacts on device (%s)");

                            UIUtils.showToast(FindFriendsActivity.this, R.string.toast_no_contacts);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        }
                    }
                }.execute();
            } else {
                // Permission request was denied.
                Logger.getInstance().log2(LogLevel.WARN, "Read Contacts permissions were NOT granted.");
                logMessage("Denied access to contacts (%s)");

                // The denial toast is formatted with the activity's title, and then the activity
                // finishes.
                UIUtils.showToast(this, UIUtils.getFormattedString(R.string.import_contacts_dialog_description, getTitle()));
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel is logged before super, because super may finish the activity.
        logMessage("Selected Cancel (%s)");
        super.onBackPressed();
    }

    private void logMessage(final String format) {
        // format must hold exactly one %s, which receives logPrefix.
        Logger.getInstance().logFormatted(format, logPrefix);
    }

    private void addMatchedContacts(final List<Contact> importedContacts) {
        for (Contact c : importedContacts) {
            // Keeps a contact only if it matched a user id other than the current user's. For
            // example, a contact matched to user 42 while the current user is 7 is kept; one with
            // a null match is dropped.
            if (c.getMatchedUserid() != null && User.getUserId() != c.getMatchedUserid()) {
                // isFollowedByUser may be null, which counts as not followed. Only a true value
                // switches the contact to FOLLOWING; others keep their existing state.
                if (c.isFollowedByUser() != null && c.isFollowedByUser()) {
                    c.setFollowState(Contact.FollowState.FOLLOWING);
                }
                contacts.add(c);
            }
        }
    }

    private void uploadContacts(final List<Contact> importedContacts) {
        // When offline, a dialog offers retry or finish instead of posting.
        if (SafeParcelWriter.isNetworkAvailable()) {
            final String userToken = User.getUserToken();

            final retrofit.Callback<ResultsContainer>
                    callback =
                    new retrofit.Callback<ResultsContainer>() {
                        @Override
                        public void success(ResultsContainer contactsContainer, Response response) {
                            // These are the contacts the server returned, not the list that was
                            // sent.
                            final List<Contact> contacts = contactsContainer.getResults().getContacts();
                            // Logs the count of returned contacts before filtering.
                            ContactsUploaderService.logUploadedCount(contacts.size());
                            addMatchedContacts(contacts);
                            // Copies this activity's matched list into the fragment, refreshes its
                            // adapter, and sets the count text. The size is passed twice: once to
                            // pick the plural form and once as the format argument.
                            friendsFragment.contacts.addAll(FindFriendsActivity.this.contacts);
                            friendsFragment.friendsAdapter.notifyDataSetChanged();
                            friendsFragment.tvFriendsOnRalvavikCount.setText(UIUtils.getQuantityString(R.plurals.friends_on_ralvavik_count,
                                    friendsFragment.contacts.size(), friendsFragment.contacts.size()));
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A true result means handleApiError dealt with the error, and the
                            // activity stays open. Otherwise the error is logged, a generic toast
                            // is shown and the activity finishes.
                            if (InstapaperApiClient.handleApiError(retrofitError, FindFriendsActivity.this, true)) {
                                return;
                            }
                            Logger.getInstance().logException(retrofitError);
                            UIUtils.showGenericErrorToast(FindFriendsActivity.this);
                            finish();
                        }
                    };

            // Sends the whole loaded list wrapped in ImportedContacts with the user's token. The
            // callback above runs when the response or failure arrives.
            InstapaperApiClient.getRalvavikService().postImportedContacts(userToken, new ImportedContacts().setImportedContacts(importedContacts), callback);
        } else {
            UIUtils.showOfflineDialog(this,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Retry re-sends the same list. The progress dialog dismissed below is
                            // not shown again for it.
                            uploadContacts(importedContacts);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
            // Dismissed so the progress dialog does not stay up behind the offline dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


}
