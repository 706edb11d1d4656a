/*
 * Opens InviteContactsActivity for a newsletter id with the invite-friends nudge. When contacts
 * permission is missing and the user has not yet agreed, it first shows a two-button pre-ask
 * dialog. The stored "allowedContactImport" flag records that agreement.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Intent;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.InviteContactsActivity;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.ui.DialogFactory;

import java.util.Locale;

public class InviteContactsHelper {

    Activity activity;

    public InviteContactsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The newsletter id and the INVITE_FRIENDS nudge name travel as intent extras under
     * "newsletterIdKey" and "nudgeKey".
     */
    private void startInviteActivity(long newsletterId) {
        Intent i = new Intent(activity, InviteContactsActivity.class);
        i.putExtra("newsletterIdKey", newsletterId);
        i.putExtra("nudgeKey", Constants.NudgeType.INVITE_FRIENDS.toString());
        activity.startActivity(i);
    }

    /**
     * There are three cases: with permission the activity starts at once; without permission and
     * without the flag the dialog is shown; with the flag already stored the activity starts
     * without asking again.
     */
    public void invite(final long newsletterId) {
        if (Utils.hasContactsPermission()) {
            startInviteActivity(newsletterId);
        } else if (!UserPreferencesManager.getInstance().prefs.getBoolean("allowedContactImport", false)) {
            // Contacts Pre-ask Dialog
            DialogFactory.TwoButtonDialogListener listener = new DialogFactory.TwoButtonDialogListener() {
                @Override
                public void onPositiveClick() {
                    Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: accepted by user");
                    UserPreferencesManager.getInstance().prefs.edit().putBoolean("allowedContactImport", true).apply();
                    startInviteActivity(newsletterId);
                }

                @Override
                public void onNegativeClick() {
                    // Declining stores nothing, so the dialog appears again on the next invite
                    // call.
                    Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: declined by user");
                }
            };
            String contacts = UIUtils.getString(R.string.newsletter_import_contacts_dialog_title);
            new DialogFactory(activity).createDialog(
                    contacts,
                    UIUtils.getFormattedString(R.string.import_contacts_dialog_description, new Object[]{contacts.toLowerCase(Locale.ENGLISH)}),
                    UIUtils.getString(R.string.action_allow),
                    UIUtils.getString(R.string.action_not_now),
                    listener).show();
            Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: presented");
        } else {
            startInviteActivity(newsletterId);
        }
    }
}
