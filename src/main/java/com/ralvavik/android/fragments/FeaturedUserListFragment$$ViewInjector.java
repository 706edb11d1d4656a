/*
 * Binds the three required views of FeaturedUserListFragment from an inflated layout by id, and
 * reset nulls the same three fields. findRequiredView takes a description of the field, such as
 * "field 'mSpinner'", to name the field when the id is not found.
 */
package com.ralvavik.android.fragments;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class FeaturedUserListFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final FeaturedUserListFragment fragment, Object source)
  {
    fragment.mLlFeaturedUserList = ((LinearLayout)finder.findRequiredView(source, R.id.llFeaturedUserList, "field 'mLlFeaturedUserList'"));
    fragment.mSpinner = ((ProgressBar)finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'"));
    fragment.tvFeaturedUsers = ((TextView)finder.findRequiredView(source, R.id.tvFeaturedUsers, "field 'tvFeaturedUsers'"));
  }

  /**
   * Called from the fragment's onDestroyView, so callbacks that arrive later find these fields
   * null.
   */
  public static void reset(FeaturedUserListFragment fragment)
  {
    fragment.mLlFeaturedUserList = null;
    fragment.mSpinner = null;
    fragment.tvFeaturedUsers = null;
  }
}
