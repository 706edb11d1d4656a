/*
 * Shows one nudge card inside a given container and carries out the user's response to it.
 * showNudge builds a NudgeViewHolder, attaches it, wires its action and dismiss buttons, fills the
 * text and image from the Nudge, and slides the card in. The action listener logs a positive
 * response, hides the card and calls handleNudgeAction. Depending on the nudge type, that method
 * opens contact invites (possibly after a pre-ask dialog), fetches newsletters to open curation,
 * or opens settings for upgrading. The dismiss listener logs a negative response and slides the
 * card away. The listeners read the helper's nudgeViewHolder and responseEvent fields, which tie
 * these steps together.
 */
package com.ralvavik.android.helpers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.activities.InviteContactsActivity;
import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.activities.SettingsActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.NudgeResponseEvent;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.ui.DialogFactory;
import com.ralvavik.android.ui.NudgeViewHolder;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Locale;

public class NudgeViewHelper {

    /**
     * activity starts every screen the nudge leads to; container receives the nudge card.
     */
    public BaseActivity activity;
    public ViewGroup container;
    /**
     * Replaced by each showNudge call; the dismiss listener reads this field at click time, so
     * after a later call it animates the newest card.
     */
    public NudgeViewHolder nudgeViewHolder;
    public Logger logger;
    /**
     * Replaced on each showNudge; the action listener copies the value present when it is built,
     * while the dismiss listener reads this field when clicked.
     */
    public NudgeResponseEvent responseEvent;

    public NudgeViewHelper(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.logger = Logger.getInstance();
    }

    public void showNudge(final Nudge nudge) {

        // Populate the nudge view holder
        nudgeViewHolder = new NudgeViewHolder(container, nudge.isFullScreen());
        // The card is attached before its views are filled, and the slide-down at the end runs on
        // the attached view.
        container.addView(nudgeViewHolder.itemView);
        // NudgeActionListener copies helper.responseEvent and the item view when it is built here;
        // NudgeDismissListener reads the helper's fields only when clicked.
        nudgeViewHolder.getBtnNudgeAction().setOnClickListener(new NudgeActionListener(this, nudge));
        nudgeViewHolder.getBtnNudgeDismiss().setOnClickListener(new NudgeDismissListener(this, nudge));

        // Log event
        responseEvent = new NudgeResponseEvent();
        // For type "invite_friends" and variant "b" the referrer becomes "invite_friends/b"; the
        // same type/variant pair tags every log line for this nudge.
        String type = String.format("%s/%s", nudge.getType(), nudge.getVariant());
        logger.referrer = type;

        // Load resource information
        String imageURL = nudge.getImageURL();
        ImageView ivNudge = nudgeViewHolder.ivNudge;
        // Unlike PicassoHelper.loadImage, this scales with centerInside, so the whole image fits
        // in the view without cropping.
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
        // Types other than these three cases do nothing.
        switch (nudgeType) {
            case INVITE_FRIENDS:
                String inviteLabel = UIUtils.getString(R.string.action_invite_contacts);
                // When contacts permission is already granted, the pre-ask dialog is skipped
                // entirely.
                if (Utils.hasContactsPermission()) {
                    launchInviteContacts(nudgeType);
                } else {
                    // "allowedContactImport" is written true only by ContactsPreAskListener's
                    // positive button, so the pre-ask dialog keeps appearing until the user
                    // accepts it once.
                    if (!UserPreferencesManager.getInstance().prefs.getBoolean("allowedContactImport", false)) {
                        DialogFactory.TwoButtonDialogListener listener = new ContactsPreAskListener(this, nudgeType);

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
                // Always false here, so curation opens without the marketing tab.
                boolean openMarketingTab = false;
                // The curation screen opens later, in NudgeNewsletterCallback, once the newsletter
                // list has loaded.
                NewsletterLoader.getInstance(activity).fetchNewsletters(false, new NudgeNewsletterCallback(this, nudge, openMarketingTab));
                break;
            case UPGRADE_TO_PRO:
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("upgradeToProKey", true);
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition when settings opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                break;
        }
    }

    public final void launchInviteContacts(Constants.NudgeType nudgeType) {
        Intent launchIntent = new Intent(activity, InviteContactsActivity.class);
        // The nudge type travels as its toString() text under "nudgeKey", alongside the
        // "fromInviteCta" flag.
        launchIntent.putExtra("nudgeKey", nudgeType.toString());
        launchIntent.putExtra("fromInviteCta", true);
        activity.startActivity(launchIntent);
    }

    public static class NudgeActionListener implements View.OnClickListener {
      public final NudgeViewHelper helper;

      public final Nudge nudge;

      /**
       * Copied from the helper at construction, so later reassignments of helper.responseEvent
       * don't reach this listener.
       */
      private final NudgeResponseEvent responseEvent;

      private final View itemView;

      public NudgeActionListener(NudgeViewHelper helper, Nudge nudge) {
        this.helper = helper;
        this.nudge = nudge;
        this.responseEvent = helper.responseEvent;
        this.itemView = helper.nudgeViewHolder.itemView;
      }

      @Override
      public void onClick(View v) {
        helper.logger.logFormatted("Nudge Action %s/%s selected (feed)", nudge.getType(), nudge.getVariant());
        Logger logger = helper.logger;
        NudgeResponseEvent event = responseEvent;
        // true marks the nudge as accepted before the event is logged.
        event.withNudgeResponse(true);
        logger.logEvent2(event);
        // The card is hidden at once, without animation, before the action runs.
        itemView.setVisibility(View.GONE);
        helper.handleNudgeAction(nudge);
      }
    }

    public static class NudgeDismissListener implements View.OnClickListener {
      public final NudgeViewHelper helper;

      public final Nudge nudge;

      public NudgeDismissListener(NudgeViewHelper helper, Nudge nudge) {
        this.helper = helper;
        this.nudge = nudge;
      }

      @Override
      public void onClick(View v) {
        helper.logger.logFormatted("Nudge Dismiss %s/%s selected (feed)", nudge.getType(), nudge.getVariant());
        Logger logger = helper.logger;
        NudgeResponseEvent event = helper.responseEvent;
        // false marks a dismissal; unlike the action listener, this reads the event from the
        // helper at click time.
        event.withNudgeResponse(false);
        logger.logEvent2(event);
        Animation animation = AnimationUtils.loadAnimation(RalvavikApp.instance, R.anim.slide_up);
        // The card is set GONE only when the slide-up finishes, so it stays visible while it
        // animates.
        animation.setAnimationListener(new UIUtils.AnimationCompletion() {
          @Override
          public void onAnimationFinished(Animation animation) {
            helper.nudgeViewHolder.itemView.setVisibility(View.GONE);
          }
        });
        helper.nudgeViewHolder.itemView.startAnimation(animation);
      }
    }

    public static class NudgeNewsletterCallback implements NewsletterLoader.NewsletterLoaderCallback {
      public final NudgeViewHelper helper;

      public final Nudge nudge;

      public final boolean openMarketingTab;

      public NudgeNewsletterCallback(NudgeViewHelper helper, Nudge nudge, boolean openMarketingTab) {
        this.helper = helper;
        this.nudge = nudge;
        this.openMarketingTab = openMarketingTab;
      }

      @Override
      public void onNewslettersLoaded(List<Newsletter> newsletters) {
        for (Newsletter newsletter : newsletters) {
          // The first newsletter whose id equals the nudge's id is opened and the method returns;
          // if none matches, a log line records the nudge's id, type and variant.
          if (newsletter.getId() == nudge.getId()) {
            Intent intent = new Intent(helper.activity, NewsletterCurationActivity.class);

            intent.putExtra("newsletterKey", newsletter);
            intent.putExtra("openMarketingTab", openMarketingTab);
            helper.activity.startActivity(intent);
            return;
          }
        }
        Logger.getInstance().logFormatted("Missing or incorrect nudge newsletter id: %s for type: %s/%s", nudge.getId(), nudge.getType(), nudge.getVariant());
      }
    }

    /**
     * Handles the two buttons of the contacts pre-ask dialog shown by handleNudgeAction for invite
     * nudges.
     */
    public static class ContactsPreAskListener implements DialogFactory.TwoButtonDialogListener {
      public final NudgeViewHelper helper;

      public final Constants.NudgeType nudgeType;

      public ContactsPreAskListener(NudgeViewHelper helper, Constants.NudgeType nudgeType) {
        this.helper = helper;
        this.nudgeType = nudgeType;
      }

      @Override
      public void onPositiveClick() {
        Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: accepted by user");
        // Consent is stored with apply(), which writes asynchronously, and the invite screen
        // launches straight after.
        UserPreferencesManager.getInstance().prefs.edit().putBoolean("allowedContactImport", true).apply();
        helper.launchInviteContacts(nudgeType);
      }

      @Override
      public void onNegativeClick() {
        // Declining only logs; the preference is left unchanged, so the dialog returns on the next
        // invite nudge.
        Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: declined by user");
      }
    }
}
