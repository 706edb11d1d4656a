/*
 * Shows a dialog with newsletter and alert switches, an optional message and an optional tip, and
 * reports the chosen switch states to a FeedSettingsListener. newInstance packs every input into
 * the arguments Bundle, onCreate reads them back into the public fields, and onCreateDialog
 * inflates the layout, injects the views and applies those values. The dialog runs in one of two
 * modes chosen by positiveButtonTitle. With a title it has OK and Cancel buttons, and only OK
 * reports. Without one it has no buttons, and cancelling it reports through onCancel. Both paths
 * read the injected switches, so onCreateDialog must have run first.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Common fragment for showing feed settings
 */
public class GenericFeedSettingsDialogFragment extends DialogFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; a key changed on only one side makes
     * onCreate read null or false.
     */
    private final static String TAG_TITLE = "title";
    private final static String TAG_MESSAGE = "message";
    private final static String TAG_POSITIVE_BUTTON_TITLE = "positiveButtonTitleKey";
    private final static String TAG_SHOW_TIP = "showTip";
    private final static String TAG_DEFAULT_NEWSLETTER_SETTING = "defaultNewsletterSettingKey";
    private final static String TAG_DEFAULT_ALERT_SETTING = "defaultAlertSettingKey";
    private final static String TAG_FEED_SETTINGS_LISTENER = "feedSettingsListener";

    /**
     * Filled by ButterKnife.inject in onCreateDialog through the generated injector, and null
     * before that.
     */
    @InjectView(R.id.llFavoriteTip)
    public LinearLayout llFavoriteTip;
    @InjectView(R.id.swAlertSetting)
    public Switch swAlertSetting;
    @InjectView(R.id.swNewsletterSetting)
    public Switch swNewsletterSetting;
    @InjectView(R.id.tvMessage)
    public TextView tvMessage;

    //Arguments passed in
    public String message;
    public String title;
    public String positiveButtonTitle;
    public boolean showTip;
    public boolean defaultAlertSetting;
    public boolean defaultNewsletterSetting;
    /**
     * Read from the arguments in onCreate and called with the newsletter and alert states when the
     * user commits.
     */
    public FeedSettingsListener listener;

    /**
     * Listener used to let the fragment's creator know that the settings have been changed
     */
    public static abstract class FeedSettingsListener implements Parcelable {
        public abstract void onSettingsChanged(boolean newsletterSetting, boolean alertSetting);

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Generates a new Dialog Fragment to show settings for a feed
     */
    public static GenericFeedSettingsDialogFragment newInstance(String title, String message,
                                                                String positiveButtonTitle,
                                                                boolean showTip,
                                                                boolean defaultNewsletterSetting,
                                                                boolean defaultAlertSetting,
                                                                FeedSettingsListener listener) {
        // Every input travels through the fragment arguments rather than fields, so onCreate can
        // rebuild the same state from the Bundle.
        Bundle args = new Bundle();
        args.putString(TAG_TITLE, title);
        args.putString(TAG_MESSAGE, message);
        args.putString(TAG_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
        args.putBoolean(TAG_SHOW_TIP, showTip);
        args.putBoolean(TAG_DEFAULT_NEWSLETTER_SETTING, defaultNewsletterSetting);
        args.putBoolean(TAG_DEFAULT_ALERT_SETTING, defaultAlertSetting);
        args.putParcelable(TAG_FEED_SETTINGS_LISTENER, listener);

        GenericFeedSettingsDialogFragment fragment = new GenericFeedSettingsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // In buttonless mode, cancelling by back press or outside touch (enabled at the end of
        // onCreateDialog) is how the user confirms, so the switch states are reported here. In
        // button mode, cancelling discards the changes.
        if (StringUtils.isEmpty(positiveButtonTitle)) {
            listener.onSettingsChanged(swNewsletterSetting.isChecked(), swAlertSetting.isChecked());
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Pull out the values from the arguments
        Bundle args = getArguments();
        // Without arguments, the fields keep their defaults: null strings and false flags, which
        // means no tip, no message and buttonless mode.
        if (args != null) {
            title = args.getString(TAG_TITLE);
            message = args.getString(TAG_MESSAGE);
            positiveButtonTitle = args.getString(TAG_POSITIVE_BUTTON_TITLE);
            showTip = args.getBoolean(TAG_SHOW_TIP);
            defaultNewsletterSetting = args.getBoolean(TAG_DEFAULT_NEWSLETTER_SETTING);
            defaultAlertSetting = args.getBoolean(TAG_DEFAULT_ALERT_SETTING);
            listener = args.getParcelable(TAG_FEED_SETTINGS_LISTENER);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A null root is passed because the AlertDialog supplies the parent once the view is set
        // on it.
        final View dialogView = inflater.inflate(R.layout.layout_feed_settings, null);
        ButterKnife.inject(this, dialogView);

        // GONE rather than INVISIBLE, so a hidden tip takes up no space in the dialog.
        llFavoriteTip.setVisibility(showTip ? View.VISIBLE : View.GONE);

        // isNotBlank means a message of only spaces, such as "  ", hides the text view just as
        // null does.
        if (StringUtils.isNotBlank(message)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Switches start from the argument values, and their isChecked state is read again only
        // when the user commits.
        swNewsletterSetting.setChecked(defaultNewsletterSetting);
        swAlertSetting.setChecked(defaultAlertSetting);

        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(getActivity())
            .setTitle(title)
            .setView(dialogView);

        // For example, "Save" gives Save and Cancel buttons and only Save reports, while null or
        // "" gives no buttons and onCancel reports.
        if (StringUtils.isNotEmpty(positiveButtonTitle)) {
            builder.setPositiveButton(positiveButtonTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.getInstance().logCheckpoint("Selected OK button (favorite options)");
                        listener.onSettingsChanged(swNewsletterSetting.isChecked(), swAlertSetting.isChecked());
                        dialog.dismiss();
                    }
                }
            ).setNegativeButton(UIUtils.getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses without calling the listener, so any switch changes are
                        // dropped.
                        Logger.getInstance().logCheckpoint("Selected Cancel button (favorite options)");
                        dialog.dismiss();
                    }
                }
            );
            // The switch click listeners only log the new state and are attached only in button
            // mode; the values themselves are read on commit.
            swNewsletterSetting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.getInstance().logFormatted("Toggled newsletter switch %s (favorite options)",
                            swNewsletterSetting.isChecked() ? "ON" : "OFF");
                    }
                });
            swAlertSetting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.getInstance().logFormatted("Toggled mobile switch %s (favorite options)",
                            swAlertSetting.isChecked() ? "ON" : "OFF");
                    }
                });
        }
        AlertDialog alertDialog = builder.create();
        // Outside touches cancel only in buttonless mode, where cancelling commits through
        // onCancel. In button mode, a stray touch cannot close the dialog.
        alertDialog.setCanceledOnTouchOutside(StringUtils.isEmpty(positiveButtonTitle));
        return alertDialog;
    }
}
