package com.ralvavik.android.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.NudgeResponseEvent;
import com.ralvavik.android.models.Nudge;

public class NudgeViewHelper$2 implements View.OnClickListener {
  public final NudgeViewHelper helper;

  public final Nudge nudge;

  public NudgeViewHelper$2(NudgeViewHelper helper, Nudge nudge) {
    this.helper = helper;
    this.nudge = nudge;
  }

  @Override
  public void onClick(View v) {
    helper.logger.logFormatted("Nudge Dismiss %s/%s selected (feed)", nudge.getType(), nudge.getVariant());
    Logger logger = helper.logger;
    NudgeResponseEvent event = helper.responseEvent;
    // The response is recorded as declined and logged before the card starts to move.
    event.withNudgeResponse(false);
    logger.logEvent2(event);
    // The card slides up first and is set to GONE only when the animation finishes. Until then it
    // keeps its layout space.
    Animation animation = AnimationUtils.loadAnimation(RalvavikApp.instance, R.anim.slide_up);
    animation.setAnimationListener(new UIUtils.AnimationCompletion() {
      @Override
      public void onAnimationFinished(Animation animation) {
        helper.nudgeViewHolder.itemView.setVisibility(View.GONE);
      }
    });
    helper.nudgeViewHolder.itemView.startAnimation(animation);
  }
}
