package com.ralvavik.android.helpers;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.activities.InviteContactsActivity;
import com.ralvavik.android.activities.SettingsActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.NudgeResponseEvent;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.ui.DialogFactory;
import com.ralvavik.android.ui.NudgeViewHolder;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

/**
 * Adds a nudge card to the container, logs that it was shown, and routes its action button by
 * nudge type.
 */
public class NudgeViewHelper {

    public BaseActivity activity;
    public ViewGroup container;
    public NudgeViewHolder nudgeViewHolder;
    public Logger logger;
    public NudgeResponseEvent responseEvent;

    public NudgeViewHelper(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.logger = Logger.getInstance();
    }

    /**
     * Each call adds a new card and replaces nudgeViewHolder and responseEvent. Click handlers
     * read these through the helper, so they always act on the latest card and event.
     */
    public void showNudge(final Nudge nudge) {

        // Populate the nudge view holder
        nudgeViewHolder = new NudgeViewHolder(container, nudge.isFullScreen());
        container.addView(nudgeViewHolder.itemView);
        nudgeViewHolder.getBtnNudgeAction().setOnClickListener(new NudgeViewHelper$1(this, nudge));
        nudgeViewHolder.getBtnNudgeDismiss().setOnClickListener(new NudgeViewHelper$2(this, nudge));

        // Log event
        responseEvent = new NudgeResponseEvent();
        // Example: type A and variant B give the referrer "A/B".
        String type = String.format("%s/%s", nudge.getType(), nudge.getVariant());
        logger.referrer = type;

        // Load resource information
        String imageURL = nudge.getImageURL();
        ImageView ivNudge = nudgeViewHolder.ivNudge;
        RequestCreator creator = PicassoHelper.picasso.load(imageURL);
        creator.fit();
        creator.centerInside();
        creator.into(ivNudge, null);

        nudgeViewHolder.tvNudgeTitle.setText(nudge.getTitle());
        nudgeViewHolder.tvNudgeCallToAction.setText(nudge.getCallToAction());
        nudgeViewHolder.getBtnNudgeAction().setText(nudge.getActionButton());
        nudgeViewHolder.getBtnNudgeDismiss().setText(nudge.getDismissButton());

        Logger.getInstance().logFormatted("Nudge %s/%s presented (feed)", nudge.getType(), nudge.getVariant());

        nudgeViewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(RalvavikApp.instance, R.anim.slide_down));
    }

    public final void handleNudgeAction(Nudge nudge) {
        Constants.NudgeType nudgeType = Constants.NudgeType.fromString(nudge.getType());
        switch (nudgeType) {
            case INVITE_FRIENDS:
                String inviteLabel = UIUtils.getString(R.string.action_invite_contacts);
                // If contacts permission is already granted, the pre-ask dialog is skipped.
                if (Utils.hasContactsPermission()) {
                    launchInviteContacts(nudgeType);
                } else {
                    // The pre-ask appears until the user accepts once. Acceptance stores
                    // allowedContactImport, and from then on contacts open directly.
                    if (!UserPreferencesManager.getInstance().prefs.getBoolean("allowedContactImport", false)) {
                        DialogFactory.TwoButtonDialogListener listener = new NudgeViewHelper$4(this, nudgeType);

                        DialogFactory builder = new DialogFactory(activity);
                        builder.createDialog(
                                inviteLabel,
                                UIUtils.getFormattedString(R.string.import_contacts_dialog_description, inviteLabel.toLowerCase(Locale.ENGLISH)),
                                UIUtils.getString(R.string.action_allow),
                                UIUtils.getString(R.string.action_not_now),
                                listener).show();

                        Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: presented");
                    } else {
                        launchInviteContacts(nudgeType);
                    }
                }
                break;
            case CURATE_NEWSLETTER:
                // This is always false, so curation opens without the marketing tab.
                boolean openMarketingTab = false;
                NewsletterLoader.getInstance(activity).fetchNewsletters(false, new NudgeViewHelper$3(this, nudge, openMarketingTab));
                break;
            case UPGRADE_TO_PRO:
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("upgradeToProKey", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * nudgeKey carries the nudge type's toString, and fromInviteCta is always true from here.
     */
    public final void launchInviteContacts(Constants.NudgeType nudgeType) {
        Intent launchIntent = new Intent(activity, InviteContactsActivity.class);
        launchIntent.putExtra("nudgeKey", nudgeType.toString());
        launchIntent.putExtra("fromInviteCta", true);
        activity.startActivity(launchIntent);
    }
}
