package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

/**
 * Asks for an email address. The texts come from newInstance; the listener hears which way the
 * dialog was closed.
 */
public class EmailDialogFragment extends DialogFragment {

    /**
     * Submitted is called with the typed address, Cancelled for the negative button, and Dismissed
     * when the dialog is closed with back or a touch outside.
     */
    public static abstract class EmailDialogListener {
        public abstract void onEmailSubmitted(String email);

        public abstract void onCancelled();

        public abstract void onDismissed();
    }

    private static final String TITLE_KEY = "titleKey";
    private static final String MESSAGE_KEY = "messageKey";
    private static final String POSITIVE_KEY = "positiveKey";
    private static final String NEGATIVE_KEY = "negativeKey";

    // Not kept across recreation: a recreated dialog reports to nobody.
    public EmailDialogListener listener;
    public EditText etEmail;

    public static EmailDialogFragment newInstance(String title, String message, String positiveText,
                                                  String negativeText, EmailDialogListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_KEY, title);
        arguments.putString(MESSAGE_KEY, message);
        arguments.putString(POSITIVE_KEY, positiveText);
        arguments.putString(NEGATIVE_KEY, negativeText);
        EmailDialogFragment fragment = new EmailDialogFragment();
        fragment.setArguments(arguments);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        etEmail = new EditText(getActivity());
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setTextColor(getResources().getColor(R.color.text_color_primary));
        LinearLayout linearLayout = new LinearLayout(getActivity());
        float padding = getResources().getDimension(R.dimen.compose_padding);
        linearLayout.addView(etEmail, UIUtils.createPaddedLayoutParams(getActivity(), padding, padding, padding, padding));

        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(getActivity());
        builder.setTitle(arguments.getString(TITLE_KEY));
        builder.setMessage(arguments.getString(MESSAGE_KEY));
        builder.setView(linearLayout);
        // The positive button's click is replaced in onStart, so an empty field keeps the dialog
        // open.
        builder.setPositiveButton(arguments.getString(POSITIVE_KEY), null);
        builder.setNegativeButton(arguments.getString(NEGATIVE_KEY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.getInstance().log2(LogLevel.INFO, "Cancelled email dialog");
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtils.areFieldsFilled(getActivity(), etEmail)) {
                    return;
                }
                Logger.getInstance().log2(LogLevel.INFO, "Submitted email dialog");
                if (listener != null) {
                    listener.onEmailSubmitted(etEmail.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    /**
     * Back and a touch outside cancel the dialog; the buttons only dismiss it, so they never get
     * here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
