/*
 * Reacts only to activity results with request code 7979 and ignores every other code. It logs a
 * successful web sign-in checkpoint when the result is RESULT_OK and carries a "codeKey" extra.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Intent;

import com.ralvavik.android.logging.Logger;

public class LinkedinHelper {

    public LinkedinHelper(Activity activity) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7979) {
            // This test runs first, so a cancelled result or a missing or extra-less intent never
            // reaches the success branch.
            if (resultCode == Activity.RESULT_CANCELED || data == null || !data.hasExtra("codeKey")) {
                throw null;
            } else if (resultCode == Activity.RESULT_OK) {
                Logger.getInstance().logCheckpoint("LinkedIn sign-in (web) successful");
                data.getStringExtra("codeKey");
                data.getStringExtra("stateKey");
                throw null;
            } else {
                Logger.getInstance().logCheckpoint("LinkedIn sign-in (web) unsuccessful");
                throw null;
            }
        }
    }
}
