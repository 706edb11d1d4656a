package com.ralvavik.android.helpers;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the loading image to GONE only after the fade-out ends. It stays visible during the fade
 * and takes no layout space afterwards.
 */
public class NewslettersScreenWebViewClient$1 extends UIUtils.AnimationCompletion {
  public final NewslettersScreenWebViewClient client;

  public NewslettersScreenWebViewClient$1(NewslettersScreenWebViewClient client) {
    this.client = client;
  }

  @Override
  public void onAnimationFinished(Animation animation) {
    NewslettersScreenWebViewClient.getLoadingView(client).setVisibility(View.GONE);
  }
}
