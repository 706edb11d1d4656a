/*
 * Binds the share dialog's option list. inject looks up rvShareOptions in the source, fails if it
 * is absent and stores it on the target. reset sets that field back to null.
 */
package com.ralvavik.android.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

// Generated code from Butter Knife. Do not modify!
public class ShareDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvavik.android.fragments.ShareDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvShareOptions, "field 'rvShareOptions'");
    target.rvShareOptions = (RecyclerView) view;
  }

  public static void reset(ShareDialogFragment target) {
    target.rvShareOptions = null;
  }
}
