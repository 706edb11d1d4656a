/*
 * Builds two-button alert dialogs for the stored context and routes the button taps to a
 * TwoButtonDialogListener. createDialog only creates the dialog, so the caller must still show it.
 */
package com.ralvavik.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.apache.commons.lang3.StringUtils;

public class DialogFactory {

    public Context context;

    public DialogFactory(Context context) {
        this.context = context;
    }

    public AlertDialog createDialog(String title, String message, String positiveLabel, String negativeLabel,
                                    final TwoButtonDialogListener listener) {
        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context)
                .setTitle(title)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    // The listener runs before the dialog is dismissed. A null listener throws
                    // here on the first tap, not when the dialog is built.
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                        dialog.dismiss();
                    }
                });
        // isNotEmpty treats null and "" alike, so either one leaves a dialog with a title and
        // buttons but no message body.
        if (StringUtils.isNotEmpty(message)) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    public interface TwoButtonDialogListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }
}
