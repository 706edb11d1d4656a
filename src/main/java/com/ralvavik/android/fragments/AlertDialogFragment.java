/*
 * Shows a prebuilt AlertDialog if alertDialog is set before the dialog is created, and falls back
 * to DialogFragment's default dialog otherwise. Either way, a key listener consumes the back key
 * so that back never closes it, while every other key passes through.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Dynamic simple alert dialog
 */
public class AlertDialogFragment extends DialogFragment {
    public AlertDialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = alertDialog != null ? alertDialog : super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK; // intercept back button
            }
        });
        return dialog;
    }
}
