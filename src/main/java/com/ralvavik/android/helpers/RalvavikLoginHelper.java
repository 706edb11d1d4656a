/*
 * Records sign-up analytics for freshly created accounts and logs the user out of Twitter and
 * Facebook; each instance also holds a LinkedinHelper built for the given activity.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;
import com.twitter.sdk.android.Twitter;

public class RalvavikLoginHelper {

    static {
        new GsonBuilder().create();
    }

    public LinkedinHelper linkedinHelper;

    public RalvavikLoginHelper(Activity activity) {
        linkedinHelper = new LinkedinHelper(activity);
    }

    public static void recordSignUp(Utils.Platform platform) {
        // Cross check new account creation
        Long now = System.currentTimeMillis() / 1000;
        Long memberSince = SafeParcelWriter.parseDateOrEpoch(User.getMemberSince()).getTime() / 1000;
        // An account counts as new if it was created less than 120 seconds ago, and a memberSince
        // of 0 (the epoch) never counts. For example, memberSince 1000 and now 1090 gives 90,
        // which is new; now 1200 gives 200, which is not.
        boolean isNewUser = memberSince != 0 && now - memberSince < 120;
        // This is a new user account
        if (isNewUser) {
            Logger.getInstance().logFormatted("New user account created with accounts %s", new Object[]{User.getPlatformLinkStatus()});

            // MARK: Answers
            Answers answers = Answers.getInstance();
            SignUpEvent event = new SignUpEvent();
            // A null platform is reported as "Anonymous".
            String method = platform != null ? platform.toString() : "Anonymous";
            event.putMethod(method);
            event.putSuccess(true);
            answers.logSignUp(event);
        }
    }

    public static void logoutAll() {
        // Log out of Twitter and Facebook
        Twitter.getInstance();
        Twitter.k();
        // The active Twitter session is cleared before core.logOut(), and Facebook logout follows
        // both.
        Twitter.getInstance().core.getSessionManager().clearActiveSession();
        Twitter.getInstance();
        Twitter.k();
        Twitter.getInstance().core.logOut();
        FacebookHelper.logOut2();
    }

    public interface OAuthPayload {
        void setConfirmedMergeId(Long confirmedMergeId);
        void setMergeUserId(Long mergeUserId);
        Utils.Platform getAccountType();
    }
}
