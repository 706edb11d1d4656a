/*
 * Assigns the list fragment's RecyclerView and ProgressBar from views found by id in source, and
 * reset nulls both references again.
 */
package com.ralvavik.android.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class NewsletterListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.NewsletterListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvNewsletters, "field 'rvNewsletters'");
    target.rvNewsletters = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.pbNewsletters, "field 'pbNewsletters'");
    target.pbNewsletters = (ProgressBar) view;
  }

  /**
   * Both fields become null, which is why the list fragment's loader callback checks pbNewsletters
   * before using it.
   */
  public static void reset(com.ralvavik.android.fragments.NewsletterListFragment target) {
    target.rvNewsletters = null;
    target.pbNewsletters = null;
  }
}
