package com.ralvavik.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Builds the app's dialogs.
 */
public class DialogHelper {

    /**
     * A builder for an alert dialog shown over the given activity; the caller sets title, view and
     * buttons.
     */
    public static AlertDialog.Builder createDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
