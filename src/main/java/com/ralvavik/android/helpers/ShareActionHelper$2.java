package com.ralvavik.android.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * When the dialog this listens to is dismissed, the held dialog is dismissed as well.
 */
public final class ShareActionHelper$2 implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;

    public ShareActionHelper$2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
