package com.ralvavik.android.helpers;

import android.content.Intent;

import com.ralvavik.android.activities.NewsletterCurationActivity;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.Nudge;

import java.util.List;

public class NudgeViewHelper$3 implements NewsletterLoader.NewsletterLoaderCallback {
  public final NudgeViewHelper helper;

  public final Nudge nudge;

  public final boolean openMarketingTab;

  public NudgeViewHelper$3(NudgeViewHelper helper, Nudge nudge, boolean openMarketingTab) {
    this.helper = helper;
    this.nudge = nudge;
    this.openMarketingTab = openMarketingTab;
  }

  @Override
  public void onNewslettersLoaded(List<Newsletter> newsletters) {
    // This matches on the internal newsletter id, not the external list id. Only the first match
    // opens.
    for (Newsletter newsletter : newsletters) {
      if (newsletter.getId() == nudge.getId()) {
        Intent intent = new Intent(helper.activity, NewsletterCurationActivity.class);

        intent.putExtra("newsletterKey", newsletter);
        // openMarketingTab is passed through exactly as the nudge action set it.
        intent.putExtra("openMarketingTab", openMarketingTab);
        helper.activity.startActivity(intent);
        return;
      }
    }
    // When nothing matches, no screen opens; only the id, type and variant are logged.
    Logger.getInstance().logFormatted("Missing or incorrect nudge newsletter id: %s for type: %s/%s", nudge.getId(), nudge.getType(), nudge.getVariant());
  }
}
