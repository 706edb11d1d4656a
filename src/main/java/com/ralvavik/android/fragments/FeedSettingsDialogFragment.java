/*
 * Shows a settings dialog with a newsletter switch and an alert switch, configured from the
 * fragment's arguments. onCreate copies those arguments into fields, and onCreateDialog reads the
 * fields when it builds the view, so onCreate has to run first. The newsletter switch can only be
 * used when the user has a newsletter; otherwise it is forced off and disabled. The dialog closes
 * through its OK button, and touches outside it do not dismiss it.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.DialogHelper;

@Deprecated
public class FeedSettingsDialogFragment extends DialogFragment {

    /**
     * Extending Parcelable lets the listener be stored in the argument bundle and read back with
     * getParcelable.
     */
    public interface FeedSettingsListener extends Parcelable {
    }

    private String title;
    private FeedSettingsListener listener;
    private Switch newsletterSwitch;
    private Switch alertSwitch;
    private boolean showTip;
    private boolean showAlertSwitch;
    /**
     * null means the argument bundle held no preset, so the switch keeps the checked state the
     * layout gives it.
     */
    private Boolean cachedAlertSetting;
    private Boolean cachedNewsletterSetting;

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // With no argument bundle, every field keeps its Java default: title is null, and both
        // showTip and showAlertSwitch are false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString("title");
            listener = (FeedSettingsListener) bundle.getParcelable("listener");
            showTip = bundle.containsKey("showTip") ? bundle.getBoolean("showTip") : false;
            // When a bundle is present but this key is missing, the alert row is shown. This
            // differs from the case with no bundle at all, where it stays hidden.
            showAlertSwitch = bundle.containsKey("showAlertSwitch") ? bundle.getBoolean("showAlertSwitch") : true;
            // A missing key stores null rather than false, so onCreateDialog can tell the
            // difference between no preset and an explicit off.
            cachedNewsletterSetting = bundle.containsKey("cachedNewsletterSetting") ? bundle.getBoolean("cachedNewsletterSetting") : null;
            cachedAlertSetting = bundle.containsKey("cachedAlertSetting") ? bundle.getBoolean("cachedAlertSetting") : null;
        }
    }

    public Dialog onCreateDialog(Bundle savedInstance) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_feed_settings, null);
        newsletterSwitch = (Switch) ButterKnife.findById(view, R.id.swNewsletterSetting);
        alertSwitch = (Switch) ButterKnife.findById(view, R.id.swAlertSetting);
        ButterKnife.findById(view, R.id.llFavoriteTip).setVisibility(showTip ? View.VISIBLE : View.GONE);
        // When the alert row is hidden, any cached alert value is ignored.
        if (!showAlertSwitch) {
            ButterKnife.findById(view, R.id.llAlertSetting).setVisibility(View.GONE);
        } else if (cachedAlertSetting != null) {
            alertSwitch.setChecked(cachedAlertSetting);
        }
        if (User.hasNewsletter()) {
            newsletterSwitch.setEnabled(true);
            if (cachedNewsletterSetting != null) {
                newsletterSwitch.setChecked(cachedNewsletterSetting);
            }
        } else {
            newsletterSwitch.setChecked(false);
            newsletterSwitch.setEnabled(false);
        }
        AlertDialog alertDialog = DialogHelper.createDialogBuilder(getActivity())
        .setTitle(title).setView(view).setPositiveButton(R.string.action_okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FeedSettingsListener feedSettingsListener = listener;
                if (newsletterSwitch.isEnabled()) {
                    Boolean.valueOf(newsletterSwitch.isChecked());
                }
                if (showAlertSwitch) {
                    Boolean.valueOf(alertSwitch.isChecked());
                }
                dialog.dismiss();
            }
        }).create();
        // Touches outside the dialog do not cancel it, so it only closes through the OK button,
        // which dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
