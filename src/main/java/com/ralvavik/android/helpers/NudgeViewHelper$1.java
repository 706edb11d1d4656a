package com.ralvavik.android.helpers;

import android.view.View;

import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.NudgeResponseEvent;
import com.ralvavik.android.models.Nudge;

public class NudgeViewHelper$1 implements View.OnClickListener {
  public final NudgeViewHelper helper;

  public final Nudge nudge;

  private final NudgeResponseEvent responseEvent;

  private final View itemView;

  public NudgeViewHelper$1(NudgeViewHelper helper, Nudge nudge) {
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
    // The response is recorded as accepted before the card is hidden and the action runs. The card
    // hides at once, with no slide animation.
    event.withNudgeResponse(true);
    logger.logEvent2(event);
    itemView.setVisibility(View.GONE);
    helper.handleNudgeAction(nudge);
  }
}
