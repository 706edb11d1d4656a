/*
 * Fills InviteChoicesDialogFragment's web view field by id and fails if the view is missing; reset
 * sets the field back to null.
 */
package com.ralvavik.android.fragments;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class InviteChoicesDialogFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, InviteChoicesDialogFragment fragment, Object source)
  {
    fragment.wvInviteChoices = ((WebView)finder.findRequiredView(source, R.id.wvInviteChoices, "field 'wvInviteChoices'"));
  }

  public static void reset(InviteChoicesDialogFragment fragment)
  {
    fragment.wvInviteChoices = null;
  }
}
