package com.ralvavik.android.helpers;

import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.models.Newsletter;

import java.util.List;

public class NewslettersScreenWebViewClient$2 implements NewsletterLoader.NewsletterLoaderCallback {
  public final NewslettersScreenWebViewClient client;

  public final long listId;

  public NewslettersScreenWebViewClient$2(NewslettersScreenWebViewClient client, long listId) {
    this.client = client;
    this.listId = listId;
  }

  @Override
  public void onNewslettersLoaded(List<Newsletter> newsletters) {
    // Every newsletter whose external list id equals listId is opened, so duplicates open several
    // screens. A listId of 0 from a missing parameter matches only external id 0.
    for (Newsletter newsletter : newsletters) {
      if (newsletter.getExternalListId() == listId) {
          NewslettersScreenWebViewClient.openNewsletter(client, newsletter);
      }
    }
  }
}
